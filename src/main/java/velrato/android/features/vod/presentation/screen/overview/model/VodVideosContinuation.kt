@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package velrato.android.features.vod.presentation.screen.overview.model

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation used by [VideoWorkoutRetrieveInteractor.getVodVideos].
 *
 * It holds the state saved across the suspension points of that call.
 */
internal class VodVideosContinuation(
    val interactor: VideoWorkoutRetrieveInteractor,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    /**
     * The sign bit marks a resumption, so the suspension step lives in the lower bits.
     */
    var label: Int = 0
    var savedInteractor: VideoWorkoutRetrieveInteractor? = null
    var savedFlag: Boolean = false

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Result.value is internal, hence the suppressed visibility warnings at the top of the
        // file.
        this.result = result.value
        // Marks the call as a resumption
        this.label = label or Int.MIN_VALUE
        return interactor.getVodVideos(null, null, null, false, this)
    }
}
