/*
 * Keeps one process-wide GPS recording in a companion StateFlow. start resets the locations and
 * start time and registers a shared listener for GPS updates. The listener appends each reported
 * location to the state, and stop unregisters it. The launch intent outlives a new start.
 */
package velrato.android.gps_tracking.service

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import velrato.android.common.data.unit.Timestamp

/** Records the locations that the location manager reports during a workout. The state is [stateFlow]. */
class GpsTrackingSessionService {

    /** [launchIntent] reopens the workout's screen. */
    data class State(val locations: List<Location> = emptyList(), val startTimestamp: Timestamp? = null, val launchIntent: Intent? = null)

    companion object {
        private val state = MutableStateFlow(State())
        val stateFlow: StateFlow<State> = state
        /**
         * The same listener instance is registered and removed, so stop can unregister it. Updates
         * arrive on the main looper.
         */
        private val listener = LocationListener { location -> state.update { it.copy(locations = it.locations + location) } }

        @SuppressLint("MissingPermission")
        fun start(context: Context, timestamp: Timestamp) {
            // Clears the locations and sets the new start time, but carries over a launch intent
            // set earlier.
            state.update { State(startTimestamp = timestamp, launchIntent = it.launchIntent) }
            // Asks for updates at most every 1000 ms with no minimum distance. Without a granted
            // location permission, the call throws SecurityException.
            context.getSystemService(LocationManager::class.java)!!
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
        }

        /**
         * Leaves the state unchanged, so the recorded locations stay readable after stopping.
         */
        fun stop(context: Context) = context.getSystemService(LocationManager::class.java)?.removeUpdates(listener)

        fun setLaunchIntent(context: Context, intent: Intent) = state.update { it.copy(launchIntent = intent) }
    }
}
