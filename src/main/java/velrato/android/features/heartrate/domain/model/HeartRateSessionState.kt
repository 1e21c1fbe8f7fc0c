package velrato.android.features.heartrate.domain.model

import velrato.android.common.data.unit.Timestamp

/** A heart-rate session: the device link, the club sharing connection and the readings recorded since the start. */
data class HeartRateSessionState(
    val bluetoothSessionState: BluetoothSessionState = BluetoothSessionState.INITIAL,
    val websocketConnectionState: WebsocketConnectionState = WebsocketConnectionState.INACTIVE,
    val deviceName: String? = null,
    val heartRates: List<HeartRate> = emptyList(),
    val startTimestamp: Timestamp? = null,
) {
    fun isRecording(): Boolean = bluetoothSessionState == BluetoothSessionState.ACTIVE_RECORDING

    enum class BluetoothSessionState { INITIAL, CONNECTING, CONNECTED, ACTIVE_RECORDING, STOPPED }

    enum class WebsocketConnectionState { INACTIVE, CONNECTING, ACTIVE }
}

/** One reading of the heart-rate device, in beats per minute. */
data class HeartRate(val timestamp: Timestamp, val bpm: Int)
