/*
 * Loads one plan's id and name from the plan table by its id.
 */
package velrato.android.activity_core.domain.db.plandefinition

import javax.inject.Inject
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.virtuagym.Virtuagym

/** Reads plan definitions from the "plan" table (without their activities). */
class PlanDefinitionRepository @Inject constructor() {

    /**
     * A NULL name becomes an empty string, SQLite's rowid becomes localId, and activities are
     * always an empty list.
     */
    fun findById(id: Long): PlanDefinition? =
        Virtuagym.instance.database.readableDatabase.rawQuery("SELECT id, name, rowid FROM plan WHERE id = ?", arrayOf(id.toString()))
            .use { if (it.moveToFirst()) PlanDefinition(it.getLong(0), it.getString(1).orEmpty(), emptyList(), it.getLong(2)) else null }
}
