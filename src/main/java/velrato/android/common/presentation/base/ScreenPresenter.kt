package velrato.android.common.presentation.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Base of a screen's presenter: its coroutines run on the main thread. */
open class ScreenPresenter {
    val presenterScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
