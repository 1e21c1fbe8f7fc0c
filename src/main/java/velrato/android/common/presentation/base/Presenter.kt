package velrato.android.common.presentation.base

import kotlinx.coroutines.CoroutineScope

/** Base of a presenter whose coroutines run on the main thread, reached as a function. */
open class Presenter : ScreenPresenter() {
    fun presenterScope(): CoroutineScope = presenterScope
}
