package velrato.android.common.presentation.screen.pro.pricing.model

import com.google.android.gms.tasks.OnFailureListener
import velrato.android.logging.Logger

/** Task callbacks shared by several screens. */
object PricingCallbacks {
    /** Logs a task's failure; the flow goes on without its result. */
    val failureListener = OnFailureListener { e -> Logger.logException(e) }
}
