/*
 * Records a finished cardio session. It derives the start, heart-rate figures and distance, and
 * inserts a training_session row. It then links each activity to that row through
 * training_session_activity. The returned TrainingSession carries the new row id and no remoteId.
 */
package velrato.android.activity_core.trainingsessions.domain

import android.content.ContentValues
import android.location.Location
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.virtuagym.Virtuagym

object TrainingSessionInteractor {

    /** Stores a session ending now from the recorded heart rates and locations, linked to [activities]. */
    fun createTrainingSession(
        userId: Int,
        activities: MutableList<Activity>,
        startTimestamp: Timestamp?,
        heartRates: List<HeartRate>,
        heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor,
        gpsCardioSessionInteractor: GpsCardioSessionInteractor,
        gpsLocations: List<Location>,
    ): TrainingSession {
        val end = Timestamp.now()
        // The start falls back to the first heart-rate sample's time, then to end. With no start
        // and no samples, start equals end and the duration is zero.
        val start = startTimestamp ?: heartRates.firstOrNull()?.timestamp ?: end
        val average = heartRateCardioSessionInteractor.averageHeartRate(heartRates)
        val max = heartRateCardioSessionInteractor.maxHeartRate(heartRates)
        val distance = gpsCardioSessionInteractor.distance(gpsLocations)
        val db = Virtuagym.instance.database.writableDatabase
        // insert returns the new row id, or -1 on error; the link rows below use that value as
        // session_id.
        val id = db.insert("training_session", null, ContentValues().apply {
            put("user_id", userId)
            put("start", start.toMillis())
            put("end", end.toMillis())
            put("avg_heart_rate", average)
            put("max_heart_rate", max)
            put("distance", distance)
        })
        // One link row per activity, keyed by its localId. An activity listed twice gets two
        // links, which TrainingSessionRepository's DISTINCT folds into one.
        activities.forEach { activity ->
            db.insert("training_session_activity", null, ContentValues().apply {
                put("session_id", id)
                put("activity_id", activity.localId)
            })
        }
        // remoteId stays null until the server has the session.
        return TrainingSession(id, start, end, average, max, distance)
    }
}
