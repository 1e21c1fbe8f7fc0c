/*
 * Reduces a list of heart-rate samples to their average and maximum bpm.
 */
package velrato.android.activity_core.trainingsessions.domain

import javax.inject.Inject
import velrato.android.features.heartrate.domain.model.HeartRate

/** The heart-rate figures of a cardio session. */
class HeartRateCardioSessionInteractor @Inject constructor() {
    /**
     * Integer division truncates, so 70 and 71 give 70. An empty list gives 0 instead of dividing
     * by zero.
     */
    fun averageHeartRate(heartRates: List<HeartRate>): Int = if (heartRates.isEmpty()) 0 else heartRates.sumOf { it.bpm } / heartRates.size

    /**
     * An empty list gives 0.
     */
    fun maxHeartRate(heartRates: List<HeartRate>): Int = heartRates.maxOfOrNull { it.bpm } ?: 0
}
