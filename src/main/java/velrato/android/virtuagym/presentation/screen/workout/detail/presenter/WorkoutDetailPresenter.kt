package velrato.android.virtuagym.presentation.screen.workout.detail.presenter

import velrato.android.activity_core.domain.db.planinstance.ScheduleWorkout
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.Virtuagym

/** The workout detail screen: adds the shown plan to the user's schedule. */
class WorkoutDetailPresenter(
    val view: View,
    val scheduleWorkout: ScheduleWorkout,
    val analyticsInteractor: AnalyticsInteractor = Virtuagym.instance.analyticsInteractor,
) {

    /** Whether the user tracks the weights of their sets (a setting). */
    fun isWeightTrackingEnabled(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_WEIGHT_TRACKING)

    interface View {
        /** The day the user picked. */
        fun selectedDate(): Timestamp

        fun showUserWeightsApplied(count: Int)

        fun hideLoader()

        fun showPlanAdded(planId: Long)
    }

    companion object {
        const val KEY_WEIGHT_TRACKING = "settings.weight_tracking"
    }
}
