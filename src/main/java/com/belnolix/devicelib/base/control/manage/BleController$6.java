package com.belnolix.devicelib.base.control.manage;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Passes received characteristic data to the controller's data handler along with the
 * characteristic UUID and tag. All four fields must be set before run.
 */
class BleController$6 implements Runnable
{
    @Override
    public void run() {
        controller.dataHandler.handleData(data, characteristic.getUuid(), tag);
    }
    
    public BluetoothGattCharacteristic characteristic;
    public byte[] data;
    public String tag;
    public BleController controller;
}
