package velrato.android.activity_core.domain.db.activitydefinition

import javax.inject.Inject
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.virtuagym.Virtuagym

/** Reads activity definitions from the "activitydef" table. */
class ActivityDefinitionRepository @Inject constructor() {

    fun findById(id: Long): ActivityDefinition? =
        Virtuagym.instance.database.readableDatabase.rawQuery("SELECT actdefid FROM activitydef WHERE actdefid = ?", arrayOf(id.toString()))
            .use { if (it.moveToFirst()) ActivityDefinition(it.getLong(0)) else null }
}
