package velrato.android.ui.activity.presentation.screen.activity.diary.day.model

import velrato.android.common.data.unit.Weight

/** One activity of a diary day, with the sets the user can edit. */
class ActivityDiaryDayItem(val activityLocalId: Long, val editableData: EditableData?) {

    class EditableData(val sets: List<EditableSet>?)

    class EditableSet(var weight: Weight?)
}
