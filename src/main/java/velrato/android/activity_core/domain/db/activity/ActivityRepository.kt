/*
 * Looks up one activity by its schedule event GUID and user id, reading its id, definition,
 * planned date and calories.
 */
package velrato.android.activity_core.domain.db.activity

import javax.inject.Inject
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.Virtuagym

/** Reads the user's activities from the actinst table. */
class ActivityRepository @Inject constructor() {
    /**
     * Only the first matching row is used. A NULL planned_date or calories stays null rather than
     * becoming 0, which is what Cursor.getLong and getInt would return for it.
     */
    fun findByEventId(eventGuid: String, userId: Int): Activity? = Virtuagym.instance.database.readableDatabase.rawQuery(
        "SELECT id, actdefid, planned_date, calories FROM actinst WHERE event_id = ? AND user_id = ?", arrayOf(eventGuid, userId.toString())
    ).use { c ->
        if (!c.moveToFirst()) null else Activity(c.getLong(0), c.getLong(1), if (c.isNull(2)) null else Timestamp.fromMillis(c.getLong(2))).apply {
            calories = if (c.isNull(3)) null else c.getInt(3)
        }
    }
}
