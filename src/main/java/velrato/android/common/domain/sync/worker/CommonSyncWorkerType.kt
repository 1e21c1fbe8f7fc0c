package velrato.android.common.domain.sync.worker

/** The syncs shared by the app's flavours; [type] names one to [SyncWorkerManager.startSync]. */
enum class CommonSyncWorkerType(val type: String) {
    IAB_PAYMENT_SYNC("iab_payment")
}
