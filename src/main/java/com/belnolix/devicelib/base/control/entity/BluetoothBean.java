package com.belnolix.devicelib.base.control.entity;

import android.bluetooth.BluetoothDevice;

/** A device found by a scan. */
public class BluetoothBean {
    public BluetoothDevice bluetoothDevice;
}
