/*
 * Finds the sessions linked to any of the given activities by joining training_session with its
 * link table.
 */
package velrato.android.activity_core.trainingsessions.db

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.Virtuagym

/** Reads the stored training sessions. */
object TrainingSessionRepository {
    fun findByActivities(activities: List<Activity>): List<TrainingSession> {
        // No activities means no query and an empty list.
        if (activities.isEmpty()) return emptyList()
        // DISTINCT returns a session once, even when it is linked to several of the activities.
        val sql = "SELECT DISTINCT s.id, s.start, s.end, s.avg_heart_rate, s.max_heart_rate, s.distance, s.remote_id FROM training_session s " +
            "JOIN training_session_activity a ON a.session_id = s.id WHERE a.activity_id IN (${activities.joinToString(",") { "?" }})"
        // Bound by localId, the value TrainingSessionInteractor stores as activity_id.
        val args = activities.map { it.localId.toString() }.toTypedArray()
        return Virtuagym.instance.database.readableDatabase.rawQuery(sql, args).use { c ->
            generateSequence {
                // end and remote_id keep NULL as null. start, the heart rates and distance read
                // NULL as 0.
                if (!c.moveToNext()) null else TrainingSession(
                    c.getLong(0), Timestamp.fromMillis(c.getLong(1)), if (c.isNull(2)) null else Timestamp.fromMillis(c.getLong(2)),
                    c.getInt(3), c.getInt(4), c.getFloat(5), if (c.isNull(6)) null else c.getLong(6)
                )
            }.toList()
        }
    }
}
