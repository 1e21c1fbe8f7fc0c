package velrato.android.common.domain.model.payment

/** The app's store subscriptions. */
object IABSubscription {
    /** Starts the developer payload of a pro subscription; the user id follows. */
    const val SIGNATURE_PREFIX_PRO_SUBSCRIPTION = "pro_subscription_"
}
