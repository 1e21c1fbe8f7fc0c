package com.belnolix.devicelib.base.control.entity;

import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.utils.LogUtils;

class BleDevice$1 implements BleScanCallBack
{
    /**
     * Scanning stops before connecting. The connection uses the stored macAddress, not the address
     * of the device that was found.
     */
    @Override
    public void onDeviceFound(final BluetoothBean bluetoothBean) {
        this.device.stopScan();
        if (bluetoothBean.bluetoothDevice != null) {
            LogUtils.info("BleDevice", "连接", " 扫描发现设备 " + bluetoothBean.bluetoothDevice.getAddress());
        }
        final BleDevice device = this.device;
        final String macAddress = device.macAddress;
        // Without a stored address nothing is connected, even though scanning has already stopped.
        if (macAddress == null) {
            LogUtils.error("BleDevice", "连接", " 设备为初始化 ");
            return;
        }
        device.connect(macAddress);
    }
    
    public BleDevice device;
}
