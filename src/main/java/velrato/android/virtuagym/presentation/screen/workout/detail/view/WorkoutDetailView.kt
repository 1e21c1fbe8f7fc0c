package velrato.android.virtuagym.presentation.screen.workout.detail.view

/** The workout detail screen, as its presenter drives it. */
interface WorkoutDetailView {
    fun showUserWeightsApplied(count: Int)

    fun hideLoader()

    fun showPlanAdded(planId: Long)
}
