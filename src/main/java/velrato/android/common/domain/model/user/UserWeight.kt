package velrato.android.common.domain.model.user

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit

/** A weight the user logged at a time. */
class UserWeight(val timestamp: Timestamp, val value: Float, val unit: WeightUnit)
