package velrato.android.virtuagym.presentation.screen.cma.customaccess

import android.app.Activity

/** Checks the user's access to a club's custom app and shows the outcome on [accessView]. */
class CmaCustomAccessPresenter(val accessView: AccessView) {

    interface AccessView {
        val activity: Activity

        fun hideLoader()

        fun showAccessDenied()

        fun showError(message: String)

        fun showAccessMessage(message: String?)

        fun showConnectionError()
    }
}
