/*
 * Tests the armband device's connection life cycle against Robolectric's Bluetooth shadows. It
 * covers connect, a repeated connect, disconnect, close, cache clearing, connecting through a
 * scan, and delivery of notifications to the handler. Each test starts from a new device, with
 * FitBleKit initialised beforehand.
 */
package com.belnolix.devicelib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.belnolix.devicelib.armband.control.ArmBandDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleDeviceTest {
    static final String MAC = "00:11:22:33:44:55";
    /**
     * JUnit builds a new test instance for each method, so every test gets its own device.
     */
    final ArmBandDevice device = new ArmBandDevice();

    @Before
    public void setUp() {
        FitBleKit.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void connectGivesReadyGattAndRepeatIsIgnored() {
        device.connect(MAC);
        BluetoothGatt gatt = device.bluetoothGatt;
        assertTrue(device.isGattReady());
        assertEquals(MAC, gatt.getDevice().getAddress());
        // The device's controller is the callback registered with the GATT, which is why tests can
        // drive it through the shadow.
        assertSame(device.controller, shadowOf(gatt).getGattCallback());
        gatt.connect();
        assertEquals(3, device.connectState);
        // A second connect to the same MAC keeps the existing GATT instead of opening another.
        device.connect(MAC);
        assertSame(gatt, device.bluetoothGatt);
    }

    @Test
    public void disconnectCloseAndClearCache() {
        // With no GATT yet, disconnect returns false.
        assertFalse(device.disconnect());
        device.connect(MAC);
        BluetoothGatt gatt = device.bluetoothGatt;
        gatt.connect();
        assertTrue(device.disconnect());
        assertEquals(0, device.connectState);
        assertTrue(device.closeConnection());
        assertTrue(shadowOf(gatt).isClosed());
        device.clearConnectionCache();
        assertNull(device.bluetoothGatt);
        // After the cache is cleared there is no GATT to close, so closeConnection returns false.
        assertFalse(device.closeConnection());
    }

    @Test
    public void scanThenConnect() {
        // scanAndConnect connects to macAddress, so it must be set before the scan starts.
        device.macAddress = MAC;
        device.scanAndConnect();
        BluetoothAdapter adapter = device.bleScanner.bluetoothAdapter;
        // The scan result comes from a different address, yet the scan still stops and the
        // connection goes to macAddress.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("66:55:44:33:22:11"), -50, new byte[0]);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals(MAC, device.bluetoothGatt.getDevice().getAddress());
    }

    @Test
    public void dataReachesHandler() {
        List<String> got = new ArrayList<>();
        device.controller.dataHandler = (data, uuid, tag) -> got.add(tag + " " + uuid + " " + data[0]);
        device.connect(MAC);
        UUID heartRate = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(heartRate, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        ch.setValue(new byte[] {72});
        shadowOf(device.bluetoothGatt).getGattCallback().onCharacteristicChanged(device.bluetoothGatt, ch, ch.getValue());
        // Delivery is posted to the main looper, so the handler has not run yet.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MAC + " " + heartRate + " 72"), got);
    }
}
