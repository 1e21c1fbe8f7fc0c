package com.belnolix.devicelib.base.control.manage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.belnolix.devicelib.base.control.entity.BluetoothBean;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;

/**
 * A LE scan that hands each device found to scanCallBack. bluetoothAdapter is set when a scan
 * starts.
 */
public class BleScanner implements BluetoothAdapter.LeScanCallback {
    public BluetoothAdapter bluetoothAdapter;
    public BleScanCallBack scanCallBack;
    private boolean scanning;

    public void startScan(BleScanCallBack callBack) {
        scanCallBack = callBack;
        if (checkScanState(true)) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.startLeScan(this);
        }
    }

    /** True when the scan is not yet in the wanted state; it is then taken to be in it. */
    public boolean checkScanState(boolean scan) {
        if (scanning == scan) {
            return false;
        }
        scanning = scan;
        return true;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        BleScanCallBack callBack = scanCallBack;
        if (callBack != null) {
            BluetoothBean bean = new BluetoothBean();
            bean.bluetoothDevice = device;
            callBack.onDeviceFound(bean);
        }
    }
}
