package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.model.activity.Activity

/** A workout plan: a row of the plan table (id = [remoteId]) and its activities; [localId] is set once it is stored here. */
class PlanDefinition(val remoteId: Long, val name: String, val activities: List<Activity>, val localId: Long? = null)
