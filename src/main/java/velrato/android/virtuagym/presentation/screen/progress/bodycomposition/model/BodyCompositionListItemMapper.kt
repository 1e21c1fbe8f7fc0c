package velrato.android.virtuagym.presentation.screen.progress.bodycomposition.model

import javax.inject.Inject
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter

/** A row with the metric's name and its value in the user's unit; null for a metric with no definition. */
class BodyCompositionListItemMapper @Inject constructor(
    private val definitionRepository: BodyMetricDefinitionRepository,
    private val converter: BodyMetricUnitSystemConverter
) {
    fun fromBodyMetric(metric: BodyMetric): BodyCompositionListItem? = definitionRepository.findByKey(metric.typeKey)?.let {
        val value = "%.1f %s".format(converter.convertValue(metric.value, metric.bodyMetricUnit), converter.getUnitLabel(it))
        BodyCompositionListItem(metric.typeKey, it.name, value.trim())
    }
}
