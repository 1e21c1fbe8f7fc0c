package velrato.android.virtuagym.presentation.screen.club.finder.view

import android.os.Handler

/** Runs on [handler] once the camera has reached the club: markers are grouped again. */
class ClubFinderMoveCameraToClubLocation(private val activity: ClubFinderActivity, val handler: Handler) : Runnable {
    override fun run() {
        activity.clusterManager?.enabled = true
    }
}
