package velrato.android.common.domain.model.fooddefinition

import velrato.android.common.data.unit.Timestamp

/** A food and when it was last changed; [localId] is its key in the local store (null until stored). */
class FoodDefinition(val name: String, val lastModified: Timestamp, var localId: Long? = null)
