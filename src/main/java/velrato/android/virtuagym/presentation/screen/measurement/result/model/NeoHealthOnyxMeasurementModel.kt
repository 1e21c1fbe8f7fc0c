/*
 * Turns one NeoHealthOnyxMeasurement into body metrics, shows a subset of them as list rows, and
 * saves and tracks them. setMeasurement must run first, because it fills the shared bodyMetrics
 * list that getListItems and saveMeasurement both read. A value of 1 or less is shown as "-" in
 * the list and is never saved or tracked.
 */
package velrato.android.virtuagym.presentation.screen.measurement.result.model

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurement
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetrics
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model.BodyCompositionListItemMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NeoHealthOnyxMeasurementModel @Inject constructor() {

    @Inject
    lateinit var measurementMapper: NeoHealthOnyxMeasurementMapper

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var bodyCompositionListItemMapper: BodyCompositionListItemMapper

    /**
     * Empty until setMeasurement runs, so the other methods return or save nothing before then. It
     * is replaced as a whole list and never changed in place.
     */
    var bodyMetrics = listOf<BodyMetric>()

    /**
     * Only metrics whose typeKey is in measurementKeys become rows, in bodyMetrics order. For
     * example, a "weight" metric stays in bodyMetrics but is never listed. Metrics the mapper
     * cannot turn into a row (null) are skipped.
     */
    suspend fun getListItems(): List<BodyCompositionListItem> {
        val listItems = mutableListOf<BodyCompositionListItem>()

        bodyMetrics
            .filter { measurementKeys.contains(it.typeKey) }
            .forEach { bodyMetric ->
                val bodyCompositionListItem = bodyCompositionListItemMapper.fromBodyMetric(bodyMetric)
                if (bodyCompositionListItem != null) {
                    // Rows built here are marked as not clickable.
                    bodyCompositionListItem.isClickable = false

                    // Show "-" for values of 1 or less
                    if (bodyMetric.value <= 1f) {
                        bodyCompositionListItem.displayValue = "-"
                    }

                    listItems.add(bodyCompositionListItem)
                }
            }

        return listItems
    }

    /**
     * Saves every metric with a value above 1, including keys that getListItems does not show,
     * such as weight. A fat value of 1.0 shows as "-" and is left out here too. Tracking starts
     * only after execute returns, so if the insert throws, no events are sent.
     */
    suspend fun saveMeasurement() {
        bodyMetrics
            .filter { it.value > 1f }
            .let {
                // Save measurement
                InsertBodyMetrics(it).execute()
                
                trackSavedMeasurements(it)
            }
    }

    private fun trackSavedMeasurements(bodyMetrics: List<BodyMetric>) {
        // Sends one event per saved metric, with typeKey as the content name and the source
        // "hardware". An empty list sends no events.
        bodyMetrics.forEach {
            val builder = AnalyticsParameterBuilder()
            builder.add(AnalyticsParameterEvent.CONTENT_NAME, it.typeKey)
            builder.add(AnalyticsParameterEvent.SOURCE, "hardware")
            analyticsInteractor.track(
                AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT,
                builder
            )
        }
    }

    suspend fun setMeasurement(measurement: NeoHealthOnyxMeasurement) {
        // Does the mapping on the Default dispatcher. It builds eleven candidate metrics in a
        // fixed order, and mapNotNull drops any the mapper returns as null, so bodyMetrics can
        // hold fewer than eleven.
        withContext(Dispatchers.Default) {
            bodyMetrics = listOf(
                measurementMapper.toBodyMetric(
                    "weight",
                    measurement.weight.value
                ),
                measurementMapper.toBodyMetric(
                    "fat",
                    measurement.fatPercentage
                ),
                measurementMapper.toBodyMetric(
                    "fat_mass",
                    measurement.fatMass.value
                ),
                measurementMapper.toBodyMetric(
                    "fat_free_mass",
                    measurement.fatFreeMass.value
                ),
                measurementMapper.toBodyMetric(
                    "visceral",
                    measurement.visceralFat
                ),
                measurementMapper.toBodyMetric(
                    "muscle_perc",
                    measurement.musclePercentage
                ),
                measurementMapper.toBodyMetric(
                    "musclemass",
                    measurement.muscleMass.value
                ),
                measurementMapper.toBodyMetric(
                    "daily_calorie_advice",
                    measurement.dailyCalorieAdvice
                ),
                measurementMapper.toBodyMetric(
                    "bonemass_percent",
                    measurement.boneMassPercentage
                ),
                measurementMapper.toBodyMetric(
                    "bonemass",
                    measurement.boneMass.value
                ),
                measurementMapper.toBodyMetric(
                    "bodywater",
                    measurement.bodyWater
                )
            ).mapNotNull { it }
        }
    }

    companion object {
        /**
         * Holds the five keys that getListItems shows. The order of the rows comes from
         * bodyMetrics, not from this list.
         */
        private val measurementKeys = listOf(
            "fat",
            "visceral",
            "muscle_perc",
            "bonemass",
            "bodywater"
        )
    }
}
