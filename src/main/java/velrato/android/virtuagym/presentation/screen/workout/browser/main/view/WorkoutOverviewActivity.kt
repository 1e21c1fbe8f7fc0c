package velrato.android.virtuagym.presentation.screen.workout.browser.main.view

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

/** The screen that lists workouts. */
class WorkoutOverviewActivity : FitnessBaseActivity() {

    /** What the screen opens with: the day to plan a workout for and the goals to pick workouts by. */
    class Config(val date: Timestamp, val goals: List<Any>)
}
