package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import com.belnolix.devicelib.base.control.entity.DeviceUUID

object DeviceUuidMaps {
    /** Puts the pair (serviceUuid, characteristicUuid) into [map] under [key]. */
    @JvmStatic
    fun putDeviceUuid(serviceUuid: String, characteristicUuid: String, map: MutableMap<String, DeviceUUID>, key: String) {
        map[key] = DeviceUUID(serviceUuid, characteristicUuid)
    }
}
