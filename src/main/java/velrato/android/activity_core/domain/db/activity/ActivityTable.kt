/*
 * Declares the actinst table's name and columns through DatabaseTable, and keeps its column names
 * and upgrade statements as constants. The column list is built from those constants, so renaming
 * a constant changes the schema. The actdefid, planned_date, position and calories columns are
 * written literally instead.
 */
package velrato.android.activity_core.domain.db.activity

import velrato.android.common.domain.db.DatabaseTable

class ActivityTable : DatabaseTable(
    "actinst",
    "id INTEGER PRIMARY KEY AUTOINCREMENT, actdefid INTEGER, $COLUMN_REST_PERIOD INTEGER, $COLUMN_DONE INTEGER, $COLUMN_NOTE TEXT, " +
        "$COLUMN_SETS TEXT, $COLUMN_SET_TYPE INTEGER NOT NULL DEFAULT 0, $COLUMN_SECONDS_IN_SETS TEXT, $COLUMN_RESTS_AFTER_SETS TEXT, " +
        "$COLUMN_EVENT_ID TEXT, $COLUMN_EVENT_NAME TEXT, $COLUMN_EXTERNAL_SOURCE TEXT, $COLUMN_PLAN_INSTANCE_ID INTEGER, $COLUMN_PLAN_DAY INTEGER, " +
        "$COLUMN_USER_ID INTEGER, $COLUMN_MODIFIED INTEGER, $COLUMN_DIRTY INTEGER, $COLUMN_IS_TIMED INTEGER NOT NULL DEFAULT 0, planned_date INTEGER, position INTEGER, calories INTEGER"
) {
    companion object {
        const val COLUMN_REST_PERIOD = "rest_period"
        const val COLUMN_DONE = "done"
        const val COLUMN_NOTE = "note"
        const val COLUMN_SETS = "sets"
        const val COLUMN_SET_TYPE = "set_type"
        const val COLUMN_SECONDS_IN_SETS = "seconds_in_sets"
        const val COLUMN_RESTS_AFTER_SETS = "rests_after_sets"
        const val COLUMN_EVENT_ID = "event_id"
        const val COLUMN_EVENT_NAME = "event_name"
        const val COLUMN_EXTERNAL_SOURCE = "external_source"
        const val COLUMN_PLAN_INSTANCE_ID = "plan_instance_id"
        const val COLUMN_PLAN_DAY = "plan_day"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_MODIFIED = "modified"
        const val COLUMN_DIRTY = "dirty"
        /**
         * Same name as the literal actdefid column in the schema; the schema string does not use
         * this constant.
         */
        const val COLUMN_DEFINITION_ID = "actdefid"
        const val COLUMN_IS_TIMED = "is_timed"

        /**
         * Rows without a definition are removed. For the statement that drops rest_period < 0, a
         * NULL rest period never matches. If the update that sets nulls to 0 runs first, every
         * remaining row has a value to compare.
         */
        const val UPGRADE_SQL_V28_1 = "DELETE FROM actinst WHERE actdefid IS NULL"
        const val UPGRADE_SQL_V28_2 = "UPDATE actinst SET rest_period = 0 WHERE rest_period IS NULL"
        const val UPGRADE_SQL_V28_3 = "DELETE FROM actinst WHERE rest_period < 0"

        /** Activities that got no user in the v72 step belong to nobody and are dropped. */
        @JvmField
        val RESET_SQL_V72 = arrayOf("DELETE FROM actinst WHERE user_id IS NULL")
    }
}
