package velrato.android.common.domain.sync.worker

import javax.inject.Inject
import velrato.android.logging.Logger

/** Starts the app's background syncs by type. No sync service runs here: each start is logged and kept in [started], oldest first. */
class SyncWorkerManager @Inject constructor() {
    val started = ArrayList<String>()

    @Synchronized
    fun startSync(type: String) {
        Logger.log("start sync $type", "Sync")
        started.add(type)
    }
}
