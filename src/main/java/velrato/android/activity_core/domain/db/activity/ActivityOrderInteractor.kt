package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import rx.Single
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.Virtuagym

/** Stores the order of a list of activities: each row's position becomes its index in the list. */
class ActivityOrderInteractor {

    /** Writes the positions when subscribed; emits the number of rows changed. */
    fun updateOrder(activities: List<Activity>): Single<Int> = Single.fromCallable {
        val db = Virtuagym.instance.database.writableDatabase
        activities.withIndex().sumOf { (index, activity) ->
            db.update("actinst", ContentValues().apply { put("position", index) }, "id = ?", arrayOf(activity.localId.toString()))
        }
    }
}
