/*
 * Turns the session service's shared state flow into view calls, within a scope the caller
 * supplies. Each observe method maps the state to one field, drops repeats and filters, so the
 * view hears only of changes. Calling a method again cancels its earlier collector, so only the
 * latest view is fed for that kind.
 */
package velrato.android.features.devices.presentation.heartratebox

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState

/** Passes the heart-rate session's changes to a screen. */
class HeartRateSessionStateHelper @Inject constructor() {

    interface View {
        fun showDeviceName(deviceName: String?)
        fun showHeartRateButton()
        fun hideHeartRateButton()

        /** The device is connected: the session can start recording. */
        fun onHeartRateDeviceConnected()

        fun showClubSharingConnected(connected: Boolean)
    }

    /**
     * One job for each kind; it is replaced on each observe call and otherwise ends with its
     * scope.
     */
    private var sessionJob: Job? = null
    private var sharingJob: Job? = null

    fun observeHeartRateSession(view: View, scope: CoroutineScope) {
        sessionJob?.cancel()
        sessionJob = scope.launch {
            // StateFlow hands over its current value first, so a device already CONNECTED triggers
            // the call right away.
            BluetoothDeviceHeartRateSessionService.stateFlow.map { it.bluetoothSessionState }.distinctUntilChanged()
                .filter { it == BluetoothSessionState.CONNECTED }
                .collect { view.onHeartRateDeviceConnected() }
        }
    }

    fun observeClubSharing(view: View, scope: CoroutineScope) {
        sharingJob?.cancel()
        sharingJob = scope.launch {
            // CONNECTING is skipped: the view gets true for ACTIVE and false for INACTIVE.
            BluetoothDeviceHeartRateSessionService.stateFlow.map { it.websocketConnectionState }.distinctUntilChanged()
                .filter { it != WebsocketConnectionState.CONNECTING }
                .collect { view.showClubSharingConnected(it == WebsocketConnectionState.ACTIVE) }
        }
    }
}
