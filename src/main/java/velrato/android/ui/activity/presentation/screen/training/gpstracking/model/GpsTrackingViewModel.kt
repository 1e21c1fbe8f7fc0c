package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity

/** State of the GPS tracking screen. */
class GpsTrackingViewModel(val permissionRequester: PermissionRequester) {
    var isLocationPermissionGranted = false
        private set

    /** Tracking needs the location: without it the pending requests are dropped and the screen closes. */
    fun onLocationPermissionResult(result: PermissionResult, activity: GpsTrackerActivity, requester: PermissionRequester) {
        isLocationPermissionGranted = result.isGranted
        if (!result.isGranted) {
            requester.subscriptions.clear()
            activity.finish()
        }
    }
}
