package velrato.android.activity_core.domain.model.activityinfo

import javax.inject.Inject
import kotlin.math.roundToInt

class ActivityCalorieCalculator @Inject constructor() {
    /** Calories of [minutes] of an activity of [met] for a body of [weight] kg: MET × 3.5 × kg / 200 per minute. */
    fun calculateCalories(weight: Float, minutes: Long, met: Float): Int = (met * 3.5f * weight / 200f * minutes).roundToInt()
}
