/*
 * Declares the activitydef table through DatabaseTable, keyed by actdefid, with the met and cardio
 * columns that ActivityDefinitionRepository reads. Its companion holds a v70 statement that resets
 * modified.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.common.domain.db.DatabaseTable

class ActivityDefinitionTable : DatabaseTable(
    "activitydef",
    "actdefid INTEGER PRIMARY KEY, name TEXT, modified INTEGER, youtube_id TEXT, addable INTEGER, url_id TEXT, equipment TEXT, " +
        "equipment_keys TEXT, name_safe TEXT, rest_period INTEGER, def_set_type INTEGER NOT NULL DEFAULT 0, def_seconds_in_sets TEXT, def_rests_after_sets TEXT, met REAL, cardio INTEGER"
) {
    companion object {
        /** Makes every definition sync again. */
        const val UPGRADE_SQL_V70 = "UPDATE activitydef SET modified = 0"
    }
}
