package velrato.android.activity_core.domain.db.activity

import velrato.android.common.domain.db.DatabaseTable

class ActivityTable : DatabaseTable(
    "actinst",
    "id INTEGER PRIMARY KEY AUTOINCREMENT, actdefid INTEGER, $COLUMN_REST_PERIOD INTEGER, $COLUMN_V28_INTEGER INTEGER, $COLUMN_V28_TEXT TEXT, " +
        "$COLUMN_V49_TEXT TEXT, $COLUMN_SET_TYPE INTEGER NOT NULL DEFAULT 0, $COLUMN_SECONDS_IN_SETS TEXT, $COLUMN_RESTS_AFTER_SETS TEXT, " +
        "$COLUMN_V65_TEXT_1 TEXT, $COLUMN_V65_TEXT_2 TEXT, $COLUMN_V69_TEXT TEXT, $COLUMN_V70_INTEGER_1 INTEGER, $COLUMN_V70_INTEGER_2 INTEGER, " +
        "$COLUMN_USER_ID INTEGER, $COLUMN_V72_INTEGER_1 INTEGER, $COLUMN_V72_INTEGER_2 INTEGER, $COLUMN_V77_INTEGER INTEGER NOT NULL DEFAULT 0, planned_date INTEGER, position INTEGER, calories INTEGER"
) {
    companion object {
        const val COLUMN_REST_PERIOD = "rest_period"
        const val COLUMN_V28_INTEGER = "done"
        const val COLUMN_V28_TEXT = "note"
        const val COLUMN_V49_TEXT = "sets"
        const val COLUMN_SET_TYPE = "set_type"
        const val COLUMN_SECONDS_IN_SETS = "seconds_in_sets"
        const val COLUMN_RESTS_AFTER_SETS = "rests_after_sets"
        const val COLUMN_V65_TEXT_1 = "event_id"
        const val COLUMN_V65_TEXT_2 = "event_name"
        const val COLUMN_V69_TEXT = "external_source"
        const val COLUMN_V70_INTEGER_1 = "plan_instance_id"
        const val COLUMN_V70_INTEGER_2 = "plan_day"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_V72_INTEGER_1 = "modified"
        const val COLUMN_V72_INTEGER_2 = "dirty"
        const val COLUMN_V72_FILTER = "actdefid"
        const val COLUMN_V77_INTEGER = "is_timed"

        const val UPGRADE_SQL_V28_1 = "DELETE FROM actinst WHERE actdefid IS NULL"
        const val UPGRADE_SQL_V28_2 = "UPDATE actinst SET rest_period = 0 WHERE rest_period IS NULL"
        const val UPGRADE_SQL_V28_3 = "DELETE FROM actinst WHERE rest_period < 0"

        /** Activities that got no user in the v72 step belong to nobody and are dropped. */
        @JvmField
        val RESET_SQL_V72 = arrayOf("DELETE FROM actinst WHERE user_id IS NULL")
    }
}
