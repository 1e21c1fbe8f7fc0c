package velrato.android.virtuagym.presentation.screen.measurement.result.model

import javax.inject.Inject
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric

/** Turns one value of a scale measurement into a body metric of the active user, logged now. */
class NeoHealthOnyxMeasurementMapper @Inject constructor(
    private val definitionRepository: BodyMetricDefinitionRepository,
    private val userDetails: UserDetails
) {
    /** Null when this device has no definition for [key]. The scale reports in the definition's unit. */
    fun toBodyMetric(key: String, value: Float): BodyMetric? = definitionRepository.findByKey(key)?.let {
        BodyMetric(key, value, Timestamp.now(), it.unit, userDetails.activeUserId, false)
    }
}
