package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.presentation.base.ContextProvider
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

/** The activities of one training in the diary, whose sets the user edits. */
class TrainingDetailsPresenter(val contextProvider: ContextProvider, val view: View) {
    var diaryItems: MutableList<ActivityDiaryDayItem> = ArrayList()

    /** The items changed since the last save, in the order given; the next save writes them. */
    var unsavedItems: List<ActivityDiaryDayItem> = emptyList()
        private set

    fun showMessage(message: String) = view.showMessage(message)

    fun updateDiaryItems(items: List<ActivityDiaryDayItem>) {
        unsavedItems = items.toList()
    }

    interface View {
        fun showItems(items: List<ActivityDiaryDayItem>)

        fun showMessage(message: String)
    }
}
