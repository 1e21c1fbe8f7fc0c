package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import rx.Single
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.virtuagym.Virtuagym

/** Writes activities to the actinst table. */
class ActivityDataMapper {

    /** Writes the activity's row when subscribed; emits the number of rows changed. */
    fun update(activity: Activity): Single<Int> = Single.fromCallable { write(activity) }

    fun write(activity: Activity): Int {
        val values = ContentValues()
        values.put("actdefid", activity.definitionId)
        values.put("planned_date", activity.plannedDate?.toMillis())
        values.put(ActivityTable.COLUMN_MODIFIED, activity.modified?.toMillis())
        values.put(ActivityTable.COLUMN_DIRTY, activity.dirty)
        return Virtuagym.instance.database.writableDatabase.update("actinst", values, "id = ?", arrayOf(activity.localId.toString()))
    }
}
