package velrato.android.features.vod.presentation.screen.detail.view

import android.os.Bundle
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

/** Plays a video; keeps the playback position across a restart of the screen. */
class BrightcovePlayerActivity : FitnessBaseActivity() {
    var playbackPosition = 0L

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_PLAYBACK_POSITION, playbackPosition)
    }

    companion object {
        private const val KEY_PLAYBACK_POSITION = "playback_position"

        /** On a player event after a restart: go on from the position kept in [savedState]. */
        fun handlePlayerEvent(activity: BrightcovePlayerActivity, savedState: Bundle) {
            activity.playbackPosition = savedState.getLong(KEY_PLAYBACK_POSITION, activity.playbackPosition)
        }
    }
}
