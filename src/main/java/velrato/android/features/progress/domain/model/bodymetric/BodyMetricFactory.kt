package velrato.android.features.progress.domain.model.bodymetric

import javax.inject.Inject
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition

/** Makes a new entry for the active user, in the unit the user sees the metric in. */
class BodyMetricFactory @Inject constructor(
    private val userDetails: UserDetails,
    private val converter: BodyMetricUnitSystemConverter
) {
    fun create(definition: BodyMetricDefinition, value: Float, timestamp: Timestamp, manual: Boolean) =
        BodyMetric(definition.key, value, timestamp, converter.getUnitLabel(definition), userDetails.activeUserId, manual)
}
