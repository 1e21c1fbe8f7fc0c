/*
 * Loads activity definitions by id, filling in only met and cardio; findById is findByIds with a
 * single id.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import javax.inject.Inject
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.virtuagym.Virtuagym

/** Reads activity definitions from the "activitydef" table. */
class ActivityDefinitionRepository @Inject constructor() {

    fun findById(id: Long): ActivityDefinition? = findByIds(listOf(id)).firstOrNull()

    fun findByIds(ids: List<Long>): List<ActivityDefinition> {
        // An empty list gives an empty result without running any query.
        if (ids.isEmpty()) return emptyList()
        // One ? per id; for example, three ids give IN (?,?,?), bound as strings.
        val sql = "SELECT actdefid, met, cardio FROM activitydef WHERE actdefid IN (${ids.joinToString(",") { "?" }})"
        return Virtuagym.instance.database.readableDatabase.rawQuery(sql, ids.map { it.toString() }.toTypedArray()).use { cursor ->
            generateSequence { if (cursor.moveToNext()) ActivityDefinition(cursor.getLong(0)).apply {
                    met = cursor.getFloat(1)
                    cardio = cursor.getInt(2) == 1
                } else null }.toList()
        }
    }
}
