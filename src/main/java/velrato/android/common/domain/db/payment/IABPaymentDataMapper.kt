package velrato.android.common.domain.db.payment

import javax.inject.Inject
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.payment.IABPayment

/** Keeps store payments in the preferences until the payment sync sends them. */
class IABPaymentDataMapper @Inject constructor() {

    fun save(payment: IABPayment) = VelratoAppBase.prefs.setString(payment.key, payment.purchaseData)
}
