package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition

/** Maps a plan definition to its row of the plan table (its local model). */
class PlanDefinitionMapper {

    fun toLocalModel(planDefinition: PlanDefinition): ContentValues = ContentValues().apply {
        put("id", planDefinition.remoteId)
        put("name", planDefinition.name)
    }
}
