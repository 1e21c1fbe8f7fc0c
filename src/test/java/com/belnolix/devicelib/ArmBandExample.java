/*
 * Drives an armband device end to end on Robolectric's Bluetooth shadows, printing each stage. The
 * device connects to a fixed address, and a heart-rate notification is pushed through the GATT
 * callback. Once the main looper runs, the notification reaches the handler. Clearing the
 * connection cache ends the run.
 */
package com.belnolix.devicelib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.belnolix.devicelib.armband.control.ArmBandDevice;

import java.util.Arrays;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Example: an armband connects to an address under Robolectric's Bluetooth and its data reaches the handler. */
@RunWith(RobolectricTestRunner.class)
public class ArmBandExample {

    @Test
    public void run() {
        // FitBleKit is initialised with the Robolectric application before any device is built, as
        // BleDeviceTest's setUp also does.
        FitBleKit.init(RuntimeEnvironment.getApplication());
        ArmBandDevice band = new ArmBandDevice();
        System.out.println("characteristics: " + band.getServiceUuids().keySet());
        // The tag passed to the handler is the device's MAC address, as BleDeviceTest asserts.
        band.controller.dataHandler = (data, uuid, tag) ->
                System.out.println("handler got " + Arrays.toString(data) + " from " + uuid + " of " + tag);

        band.connect("00:11:22:33:44:55");
        // Connecting the shadow GATT moves connectState to 3.
        band.bluetoothGatt.connect();
        System.out.println("connected: connectState=" + band.connectState + ", gattReady=" + band.isGattReady());

        BluetoothGattCharacteristic heartRate = new BluetoothGattCharacteristic(
                UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        heartRate.setValue(new byte[] {0, 72});
        // Calls the controller directly, as the Bluetooth stack would on a notification.
        shadowOf(band.bluetoothGatt).getGattCallback().onCharacteristicChanged(band.bluetoothGatt, heartRate, heartRate.getValue());
        // The controller posts data to the main looper, so nothing prints until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Clearing the connection cache leaves bluetoothGatt null.
        band.clearConnectionCache();
        System.out.println("cleared: connectState=" + band.connectState + ", gatt=" + band.bluetoothGatt);
    }
}
