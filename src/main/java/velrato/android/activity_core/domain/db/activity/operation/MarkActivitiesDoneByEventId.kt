package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.virtuagym.Virtuagym

/** Marks the user's activities of the given schedule events as done; answers how many changed. */
class MarkActivitiesDoneByEventId(private val eventIds: List<String>) {
    fun execute(): Int = Virtuagym.instance.database.writableDatabase.update(
        "actinst", ContentValues().apply { put("done", 1) }, "event_id IN (${eventIds.joinToString(",") { "?" }})", eventIds.toTypedArray()
    )
}
