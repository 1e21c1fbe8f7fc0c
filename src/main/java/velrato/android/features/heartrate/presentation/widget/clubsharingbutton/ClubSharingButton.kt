/*
 * A button whose visibility, text and enabled flag are all set together from one state value in
 * its setter.
 */
package velrato.android.features.heartrate.presentation.widget.clubsharingbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import velrato.android.virtuagym.pro.legends.R

/** The button that shares a heart-rate session with the club's live screen; its look follows [state]. */
class ClubSharingButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {

    enum class ClubSharingButtonState(val label: Int) {
        /**
         * INVISIBLE carries label 0, which the setter skips, so the previous text stays.
         */
        INVISIBLE(0), LOADING(R.string.club_sharing_loading), CONNECTED(R.string.club_sharing_connected), DISCONNECTED(R.string.club_sharing_disconnected)
    }

    var state = ClubSharingButtonState.INVISIBLE
        set(value) {
            field = value
            visibility = if (value == ClubSharingButtonState.INVISIBLE) View.GONE else View.VISIBLE
            if (value.label != 0) setText(value.label)
            // Only DISCONNECTED accepts taps; LOADING and CONNECTED show but cannot be pressed.
            isEnabled = value == ClubSharingButtonState.DISCONNECTED
        }
}
