/*
 * Holds the ActivityOrderInteractor given at construction and returns that same instance from
 * orderInteractor().
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import velrato.android.activity_core.domain.db.activity.ActivityOrderInteractor

/** The workout editor screen. */
class WorkoutEditorPresenter(private val activityOrderInteractor: ActivityOrderInteractor) {

    fun orderInteractor() = activityOrderInteractor
}
