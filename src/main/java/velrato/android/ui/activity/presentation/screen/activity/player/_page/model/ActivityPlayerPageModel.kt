package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import rx.functions.Func1
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/** The activity player page's data. */
class ActivityPlayerPageModel(val activityDataMapper: ActivityDataMapper) {

    /** Emits [info] in place of the value it gets (the result of a write). */
    class ReturnActivityInfo(private val info: ActivityInfo) : Func1<Any?, ActivityInfo> {
        override fun call(ignored: Any?) = info
    }
}
