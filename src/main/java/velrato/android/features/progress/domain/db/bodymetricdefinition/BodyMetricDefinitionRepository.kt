/*
 * Looks up one body metric definition by its metric_key in the app database and builds a
 * BodyMetricDefinition from the first matching row, or gives null when no row matches. The cursor
 * is closed by use.
 */
package velrato.android.features.progress.domain.db.bodymetricdefinition

import javax.inject.Inject
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.virtuagym.Virtuagym

/** Reads body metric definitions from the "bodymetric_definition" table. */
class BodyMetricDefinitionRepository @Inject constructor() {

    /**
     * Only the first row counts if several rows share the key. The early return of null still
     * closes the cursor, because it leaves the use block.
     */
    fun findByKey(key: String): BodyMetricDefinition? =
        Virtuagym.instance.database.readableDatabase.query(
            "bodymetric_definition", null, "metric_key = ?", arrayOf(key), null, null, null
        ).use { c ->
            if (!c.moveToFirst()) return null
            // A null text column becomes an empty string. For unit_type, valueOf throws
            // IllegalArgumentException on any name that is not a UnitType constant.
            fun text(column: String) = c.getString(c.getColumnIndexOrThrow(column)).orEmpty()
            fun number(column: String) = c.getFloat(c.getColumnIndexOrThrow(column))
            // Columns are read by name. A column missing from the table makes
            // getColumnIndexOrThrow throw IllegalArgumentException.
            BodyMetricDefinition(
                key, text("name"), text("unit"),
                BodyMetricDefinition.UnitType.valueOf(text("unit_type")),
                number("min_value"), number("max_value"), number("default_value"), Increment(number("increment"))
            )
        }
}
