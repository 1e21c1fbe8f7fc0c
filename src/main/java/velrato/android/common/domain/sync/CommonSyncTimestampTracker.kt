package velrato.android.common.domain.sync

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

/** Keeps, per kind of synced content, the time of the last sync in the preferences; a reset makes the next sync start over. */
object CommonSyncTimestampTracker {

    enum class Options {
        ACTIVITY, ACTIVITY_DEFINITION, ACTIVITY_DEFINITION_CLUB, BANNER, BODYMETRIC_DEFINITION, CLUB, GROUPS,
        PLAN_DEFINITION, PLAN_DEFINITION_CLUB, PLAN_DEFINITION_MINE, PLAN_DEFINITION_USED, PLAN_INSTANCE
    }

    private fun key(option: Options) = "sync.timestamp." + option.name

    fun getTimestamp(option: Options): Timestamp? {
        val millis = VelratoAppBase.prefs.getLong(key(option), -1L)
        return if (millis < 0) null else Timestamp.fromMillis(millis)
    }

    fun setTimestamp(option: Options, timestamp: Timestamp) = VelratoAppBase.prefs.setLong(key(option), timestamp.toMillis())

    fun resetTimestamp(option: Options) = VelratoAppBase.prefs.remove(key(option))
}
