/*
 * Tracks one device's link state from GATT connection events and relays each characteristic
 * notification to dataHandler on the main thread. onCharacteristicChanged packs the data,
 * characteristic and device address into a task, and that task reads dataHandler only when it runs
 * on the main looper.
 */
package com.belnolix.devicelib.base.control.manage;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.belnolix.devicelib.base.control.entity.BleDevice;
import com.belnolix.devicelib.base.control.interfaces.BleDataHandler;

/**
 * The GATT callback of one device: it keeps the device's connectState (3 connected, 0 not) and
 * passes characteristic data to dataHandler on the main thread.
 */
public class BleController extends BluetoothGattCallback {
    public static final int CONNECTED_STATE = 3;
    public BleDataHandler dataHandler;
    private final BleDevice device;

    public BleController(BleDevice device) {
        this.device = device;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Intermediate states such as connecting or disconnecting leave connectState as it was.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            device.connectState = CONNECTED_STATE;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            device.connectState = BleDevice.INITIAL_STATE;
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        CharacteristicDataTask task = new CharacteristicDataTask();
        task.controller = this;
        task.characteristic = characteristic;
        // The value is read here, on the callback's thread, so the task carries this
        // notification's data even if the characteristic later holds a newer one.
        task.data = characteristic.getValue();
        task.tag = gatt.getDevice().getAddress();
        // Tasks posted to the main looper run in posting order, so notifications reach the handler
        // in arrival order.
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static final class CharacteristicDataTask implements Runnable {
        @Override
        public void run() {
            // dataHandler must be set by the time this runs, since it is dereferenced without a
            // check.
            controller.dataHandler.handleData(data, characteristic.getUuid(), tag);
        }

        public BluetoothGattCharacteristic characteristic;
        public byte[] data;
        public String tag;
        public BleController controller;
    }
}
