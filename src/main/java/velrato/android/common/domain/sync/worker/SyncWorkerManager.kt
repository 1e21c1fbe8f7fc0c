package velrato.android.common.domain.sync.worker

import javax.inject.Inject

class SyncWorkerManager @Inject constructor()
