package velrato.android.activity_core.domain.model.activity

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight

/** An activity of the user's diary: a row of the actinst table, whose id is [localId]. */
class Activity(val localId: Long, val definitionId: Long, val plannedDate: Timestamp?) {
    var modified: Timestamp? = null
    var dirty = false
    var calories: Int? = null
    var sets: List<ActivitySet>? = null

    fun markAsModified() {
        modified = Timestamp.now()
        dirty = true
    }
}

/** One set of an activity; [weight] is null when the set has none. */
class ActivitySet(val weight: Weight?)
