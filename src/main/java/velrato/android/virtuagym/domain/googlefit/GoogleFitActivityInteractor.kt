package velrato.android.virtuagym.domain.googlefit

import android.content.ContentValues
import com.google.android.gms.fitness.FitnessHistory
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.Virtuagym

/** Copies the workouts of the phone's fitness history (Google Fit) into the user's diary. */
class GoogleFitActivityInteractor(private val history: FitnessHistory) {

    companion object {
        /**
         * Stores each session started from [since] until now that is not stored yet, as a done
         * activity (actinst row, external_source "googlefit:<session id>"); returns how many were new.
         */
        fun syncActivities(interactor: GoogleFitActivityInteractor, since: Timestamp): Int {
            val db = Virtuagym.instance.database.writableDatabase
            val sessions = interactor.history.read(since.toMillis(), Timestamp.now().toMillis())
            return sessions.count { session ->
                val source = "googlefit:" + session.id
                val known = db.rawQuery("SELECT 1 FROM actinst WHERE ${ActivityTable.COLUMN_EXTERNAL_SOURCE} = ?", arrayOf(source)).use { it.moveToFirst() }
                if (!known) {
                    val values = ContentValues()
                    values.put("actdefid", session.activityType)
                    values.put("planned_date", session.startMillis)
                    values.put(ActivityTable.COLUMN_DONE, 1)
                    values.put(ActivityTable.COLUMN_EXTERNAL_SOURCE, source)
                    values.put(ActivityTable.COLUMN_USER_ID, VelratoAppBase.prefs.getUserId())
                    db.insertOrThrow("actinst", null, values)
                }
                !known
            }
        }
    }
}
