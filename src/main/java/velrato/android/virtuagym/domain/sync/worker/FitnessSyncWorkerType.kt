package velrato.android.virtuagym.domain.sync.worker

/** The fitness app's own syncs; [type] names one to SyncWorkerManager.startSync. */
enum class FitnessSyncWorkerType(val type: String) {
    ACTIVITY_SYNC("activity")
}
