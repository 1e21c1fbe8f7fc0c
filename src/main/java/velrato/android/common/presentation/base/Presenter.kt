package velrato.android.common.presentation.base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Base of a presenter whose coroutines run on the main thread. */
open class Presenter {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun presenterScope(): CoroutineScope = scope
}
