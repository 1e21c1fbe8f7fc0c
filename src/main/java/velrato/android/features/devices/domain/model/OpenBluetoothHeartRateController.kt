package velrato.android.features.devices.domain.model

/** Reads a standard Bluetooth heart-rate monitor; each reading goes to [listener]. */
class OpenBluetoothHeartRateController {
    var listener: Listener? = null

    fun interface Listener {
        fun onHeartRateChanged(bpm: Int)
    }
}
