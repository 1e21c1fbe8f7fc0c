package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper

/** Handles a click on an activity of a diary day. */
class ActivityDiaryDaySelectInteractor(val activityDataMapper: ActivityDataMapper)
