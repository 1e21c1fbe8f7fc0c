package velrato.android.activity_core.trainingsessions.model

import java.util.concurrent.TimeUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration

/** A recorded workout: its time span, heart-rate figures and distance in metres; [remoteId] is set once the server has it. */
class TrainingSession(
    val localId: Long,
    val start: Timestamp,
    val end: Timestamp?,
    val averageHeartRate: Int,
    val maxHeartRate: Int,
    val distance: Float,
    val remoteId: Long? = null,
) {
    val duration get() = Duration((end ?: Timestamp.now()).toSeconds() - start.toSeconds(), TimeUnit.SECONDS)

    fun isCompleted(): Boolean = end != null
}
