/*
 * Keeps one process-wide heart-rate session in companion state: a StateFlow of
 * HeartRateSessionState, the open GATT link and the sharing socket. resetSession connects to a
 * device and sets CONNECTING; the GATT callback then marks it CONNECTED, discovers services and
 * switches on measurement notifications. startSession moves to ACTIVE_RECORDING and clears
 * readings, after which each notification appends a HeartRate until stopSession closes the link.
 * The sharing calls open a plain socket on a background thread, send an HTTP GET and mark the
 * connection ACTIVE only when the status line has 200.
 */
package velrato.android.features.devices.domain.heartrate

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import java.net.Socket
import java.net.URL
import java.util.UUID
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState

/**
 * Records a heart-rate session from a Bluetooth LE heart-rate device (the standard heart rate service) and
 * keeps the club sharing connection to the server. The state is [stateFlow].
 */
@SuppressLint("MissingPermission")
class BluetoothDeviceHeartRateSessionService {
    companion object {
        private val HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb")
        private val HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb")
        /**
         * The descriptor that is written to switch on notifications for the measurement
         * characteristic.
         */
        private val CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Every caller shares this because it lives in the companion. update swaps the whole state
         * object atomically and may rerun its lambda on contention, so the lambdas only build new
         * copies.
         */
        private val state = MutableStateFlow(HeartRateSessionState())
        val stateFlow: StateFlow<HeartRateSessionState> = state
        /**
         * The open GATT client: null before any device and after stopSession.
         */
        private var gatt: BluetoothGatt? = null
        /**
         * Set only after the server answered with a 200 status line; closeConnection clears it.
         */
        private var sharingSocket: Socket? = null

        /** Drops the last session and connects to the settings' device. */
        fun resetSession(settings: HeartRateSessionSettings) {
            // Closes any earlier link first, so an old connection stops feeding callbacks into the
            // shared state.
            gatt?.close()
            val device = settings.device
            // Builds a fresh state that keeps only the sharing connection state, so readings and
            // start time are dropped. No device gives INITIAL; a device gives CONNECTING with its
            // name.
            state.update {
                HeartRateSessionState(
                    if (device == null) BluetoothSessionState.INITIAL else BluetoothSessionState.CONNECTING,
                    it.websocketConnectionState, device?.name
                )
            }
            // With autoConnect false this is a direct connect, and the callback moves the state
            // forward from here. With no device, gatt becomes null.
            gatt = device?.connectGatt(VelratoAppBase.app, false, callback)
        }

        /**
         * Clears earlier readings and stamps the start time. From now on, each measurement
         * notification is appended.
         */
        fun startSession(settings: HeartRateSessionSettings, timestamp: Timestamp) = state.update {
            it.copy(bluetoothSessionState = BluetoothSessionState.ACTIVE_RECORDING, startTimestamp = timestamp, heartRates = emptyList())
        }

        /**
         * Nulls gatt after closing, so a later resetSession does not close it again. The recorded
         * readings stay in the state.
         */
        fun stopSession(settings: HeartRateSessionSettings) {
            gatt?.close()
            gatt = null
            state.update { it.copy(bluetoothSessionState = BluetoothSessionState.STOPPED) }
        }

        /** Connects to the server for the club's live screen; the connection stays open until closed. */
        fun startClubSharing(context: Context, clubId: Long) {
            // Marked CONNECTING at once, before the network work, so observers can tell an attempt
            // is under way.
            state.update { it.copy(websocketConnectionState = WebsocketConnectionState.CONNECTING) }
            // The base URL is read on the caller's thread. The socket work runs on a new thread
            // because Android forbids network calls on the main thread.
            val baseUrl = VelratoAppBase.prefs.getString(ApiRequester.BASE_URL)
            thread {
                // Any exception, such as a bad URL or a refused connection, yields false and so
                // INACTIVE.
                val connected = runCatching {
                    val url = URL(baseUrl)
                    // An explicit port wins; otherwise the scheme's default applies, for example
                    // 80 for http.
                    val socket = Socket(url.host, if (url.port > 0) url.port else url.defaultPort)
                    // Trailing slashes of the base path are trimmed so the club path joins with
                    // one slash: base path /api/ and club 7 give /api/club/7.
                    socket.getOutputStream().write("GET ${url.path.trimEnd('/')}/club/$clubId HTTP/1.1\r\nHost: ${url.host}\r\n\r\n".toByteArray())
                    // Only the status line is read. A missing line counts as empty and so as not
                    // OK.
                    val ok = socket.getInputStream().bufferedReader().readLine().orEmpty().contains(" 200 ")
                    // The socket is kept only on success and closed at once otherwise.
                    if (ok) sharingSocket = socket else socket.close()
                    ok
                }.getOrDefault(false)
                // Runs on the worker thread; StateFlow accepts updates from any thread.
                state.update { it.copy(websocketConnectionState = if (connected) WebsocketConnectionState.ACTIVE else WebsocketConnectionState.INACTIVE) }
            }
        }

        fun keepConnectionOpen(context: Context) {
            // Only sets TCP keep-alive on an open sharing socket; it does nothing without one.
            sharingSocket?.keepAlive = true
        }

        /**
         * Closes and forgets the socket, then reports INACTIVE even if none was open.
         */
        fun closeConnection(context: Context) {
            sharingSocket?.close()
            sharingSocket = null
            state.update { it.copy(websocketConnectionState = WebsocketConnectionState.INACTIVE) }
        }

        private val callback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                // Only the connected event is handled; any other connection change leaves the
                // state as it was.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    state.update { it.copy(bluetoothSessionState = BluetoothSessionState.CONNECTED) }
                    gatt.discoverServices()
                }
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                // A device lacking the heart-rate service or its measurement stays connected but
                // sends no readings.
                val measurement = gatt.getService(HEART_RATE_SERVICE)?.getCharacteristic(HEART_RATE_MEASUREMENT) ?: return
                // Enabling locally is not enough: the device only sends notifications once the
                // config descriptor below is written.
                gatt.setCharacteristicNotification(measurement, true)
                measurement.getDescriptor(CLIENT_CONFIG)?.let {
                    // The forms below API 33, which later versions still serve
                    @Suppress("DEPRECATION")
                    it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    @Suppress("DEPRECATION")
                    gatt.writeDescriptor(it)
                }
            }

            /** Below API 33 the value comes with the characteristic; from 33 on only the form with the value is called. */
            @Deprecated("Replaced in API 33 by the form with the value")
            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
                // Forwards to the three-argument form, so readings are parsed in one place.
                @Suppress("DEPRECATION")
                onCharacteristicChanged(gatt, characteristic, characteristic.value)
            }

            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
                // Notifications from any other characteristic are ignored.
                if (characteristic.uuid != HEART_RATE_MEASUREMENT) return
                // Bit 0 of the flags byte: the rate is a 16-bit value, else an 8-bit one.
                val bpm = if (value[0].toInt() and 1 == 0) value[1].toInt() and 0xFF else (value[1].toInt() and 0xFF) or ((value[2].toInt() and 0xFF) shl 8)
                // Example: flags 0x00 with byte 72 give 72 bpm; flags 0x01 with bytes 0x2C and
                // 0x01 give 44 + 256 = 300. Outside recording the reading is dropped; otherwise it
                // is stamped with its arrival time.
                state.update { if (it.isRecording()) it.copy(heartRates = it.heartRates + HeartRate(Timestamp.now(), bpm)) else it }
            }
        }
    }
}
