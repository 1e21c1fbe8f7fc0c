/*
 * Holds what a pro purchase works with: user details, the payment store, analytics and the sync
 * starter, all injected, plus an optional listener.
 */
package velrato.android.common.presentation.screen.pro.pricing.model

import javax.inject.Inject
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.payment.IABPaymentDataMapper
import velrato.android.common.domain.sync.worker.SyncWorkerManager

/** Buys the pro membership; [listener] hears how the purchase ended. */
class BecomeProInteractor @Inject constructor(
    val userDetails: UserDetails,
    val iabPaymentDataMapper: IABPaymentDataMapper,
    val analyticsInteractor: AnalyticsInteractor,
    val syncWorkerManager: SyncWorkerManager,
) {
    var listener: Listener? = null

    /**
     * A purchase ends in one of two outcomes, success or failure, and the interface has one call
     * for each.
     */
    interface Listener {
        fun onPurchaseSucceeded()

        fun onPurchaseFailed()
    }
}
