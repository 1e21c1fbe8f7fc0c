package com.belnolix.devicelib.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {
    /** The adapter shared by all devices, looked up on first connect. */
    public static BluetoothAdapter bluetoothAdapter;
}
