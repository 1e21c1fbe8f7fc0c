package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp

/** One logged value of a body metric; [bodyMetricUnit] is the unit label the value was logged in. */
class BodyMetric(
    val typeKey: String,
    val value: Float,
    val timestamp: Timestamp,
    val bodyMetricUnit: String,
    val userId: Int,
    val manual: Boolean
)
