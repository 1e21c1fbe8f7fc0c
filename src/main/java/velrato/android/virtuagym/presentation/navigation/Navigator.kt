/*
 * Starts a screen for a result from the hosting activity and applies the given enter and exit
 * animation pair to that start.
 */
package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import javax.inject.Inject
import velrato.android.common.presentation.navigation.ActivityTransition

/** Opens screens from [activity]. */
class Navigator @Inject constructor(val activity: Activity) {
    @Suppress("DEPRECATION")
    fun startActivityForResult(intent: Intent, requestCode: Int, transition: ActivityTransition) {
        activity.startActivityForResult(intent, requestCode)
        // Called right after the start, so the animations apply to the transition just requested.
        activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }
}
