package velrato.android.virtuagym.presentation.navigation

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity

/** Opens the screen a deep link points to, through [navigator]. */
class DeeplinkHandler(val navigator: Navigator) {

    interface Navigator {
        fun openPlanDefinitionDetail(planDefinitionLocalId: Long, date: Timestamp)

        fun openWorkoutOverview(config: WorkoutOverviewActivity.Config)
    }
}
