package velrato.android.features.devices.domain.model

import java.util.UUID

/** A kind of Bluetooth device the app connects to, with what a scan looks for to find one. */
class BluetoothDevice(val model: Model, val scanFilterName: String?, val manufacturerId: Int, val serviceUuid: UUID?) {
    enum class Model { ONYX_SE, BEAT }
}
