package velrato.android.common.presentation.permission

import rx.subscriptions.CompositeSubscription

/** Asks for runtime permissions; [subscriptions] holds the subscriptions of the requests still waiting for an answer. */
class PermissionRequester {
    val subscriptions = CompositeSubscription()
}
