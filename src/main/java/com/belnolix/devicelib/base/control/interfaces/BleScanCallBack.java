/*
 * Receives each device a BLE scan finds, wrapped in a BluetoothBean.
 */
package com.belnolix.devicelib.base.control.interfaces;

import com.belnolix.devicelib.base.control.entity.BluetoothBean;

public interface BleScanCallBack {
    void onDeviceFound(BluetoothBean bluetoothBean);
}
