package velrato.android.virtuagym.presentation.screen.workout.detail.presenter

import velrato.android.activity_core.domain.db.planinstance.ScheduleWorkout
import velrato.android.common.data.unit.Timestamp

/** The workout detail screen: adds the shown plan to the user's schedule. */
class WorkoutDetailPresenter(val view: View, val scheduleWorkout: ScheduleWorkout) {

    interface View {
        /** The day the user picked. */
        fun selectedDate(): Timestamp
    }
}
