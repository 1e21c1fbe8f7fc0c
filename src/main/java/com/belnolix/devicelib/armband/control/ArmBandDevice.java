/*
 * Supplies the service and characteristic UUID table for an armband device on top of the shared
 * BLE connection logic in BleDevice. The table is built lazily on the first call to
 * getServiceUuids and cached in the inherited serviceUuidMap field, so every later call, including
 * the one clearConnectionCache makes, returns that same map.
 */
package com.belnolix.devicelib.armband.control;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.entity.DeviceUUID;

import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.DeviceUuidMaps;

import java.util.HashMap;
import java.util.Map;

public class ArmBandDevice extends BleDevice {

    @Override
    public final Map<String, DeviceUUID> getServiceUuids() {
        // Only the first call fills the map; later calls go straight to the return, so a change to
        // these entries takes effect only for a fresh device instance.
        if (serviceUuidMap == null) {
            serviceUuidMap = new HashMap<>();
            // Each call passes a service string, a characteristic string, the shared map and a
            // label built from their distinguishing segments; the fd00 and fc00 services each
            // appear here with three different characteristics.
            DeviceUuidMaps.putDeviceUuid("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_180F_2A19");
            DeviceUuidMaps.putDeviceUuid("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_180D_2A37");
            DeviceUuidMaps.putDeviceUuid("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd19-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_FD00_FD19");
            DeviceUuidMaps.putDeviceUuid("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd1a-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_FD00_FD1A");
            DeviceUuidMaps.putDeviceUuid("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc22-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_FC00_FC22");
            DeviceUuidMaps.putDeviceUuid("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc21-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_FC00_FC21");
            DeviceUuidMaps.putDeviceUuid("0000fc00-0000-1000-8000-00805f9b34fb", "0000fc20-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_FC00_FC20");
            DeviceUuidMaps.putDeviceUuid("0000fd00-0000-1000-8000-00805f9b34fb", "0000fd18-0000-1000-8000-00805f9b34fb",
                    serviceUuidMap, "ID_FD00_FD18");
        }

        return serviceUuidMap;
    }
}
