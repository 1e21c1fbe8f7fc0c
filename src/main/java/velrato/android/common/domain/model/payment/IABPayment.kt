package velrato.android.common.domain.model.payment

/** A store purchase as the app keeps it: the purchase's JSON under a preferences key. */
data class IABPayment(val key: String, val purchaseData: String)
