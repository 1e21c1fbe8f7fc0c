/*
 * Holds the connection state of one BLE peripheral and drives it through the Android Bluetooth
 * stack. connect opens a GATT client with the embedded BleController as callback, scanAndConnect
 * first scans through a lazily created BleScanner, and disconnect, closeConnection and
 * clearConnectionCache tear the link down. The macAddress and bluetoothGatt fields are shared by
 * all these methods, and isGattReady guards each GATT call by requiring both to be set. Subclasses
 * only supply the UUID table through getServiceUuids.
 */
package com.belnolix.devicelib.base.control.entity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.control.interfaces.BleScanCallBack;
import com.belnolix.devicelib.base.control.interfaces.DevOperation;
import com.belnolix.devicelib.base.control.manage.BleController;
import com.belnolix.devicelib.base.control.manage.BleScanner;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.utils.BluetoothUtils;
import com.belnolix.devicelib.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class BleDevice extends BaseDevice implements DevOperation
{
    public static final int INITIAL_STATE = 0;
    public int connectState;
    public HashMap serviceUuidMap;
    public BleScanner bleScanner;
    public int maxRetryCount;
    public int retryCount;
    public boolean scanEnabled;
    public BluetoothGatt bluetoothGatt;
    public BluetoothAdapter bluetoothAdapter;
    public int errorCount;
    public int sendCount;
    public boolean isBusy;
    /**
     * Created with this device so GATT callbacks from the stack reach an object that holds this
     * device; being final, the same controller serves every connection this device opens.
     */
    public final BleController controller = new BleController(this);

    /**
     * Starts with no link, a retry limit of 2, no scanning and all counters at zero.
     */
    public BleDevice() {
        connectState = BleDevice.INITIAL_STATE;
        maxRetryCount = 2;
        retryCount = 0;
        scanEnabled = false;
        errorCount = 0;
        sendCount = 0;
        isBusy = false;
    }
    
    public abstract Map<String, DeviceUUID> getServiceUuids();
    
    public final boolean isGattReady() {
        if (this.macAddress == null) {
            LogUtils.error("BleDevice", "连接", "  macAddress为空   不可操作");
            return false;
        }
        if (this.bluetoothGatt == null) {
            LogUtils.error("BleDevice", "连接", this.macAddress + "  bluetoothGatt == null  不可操作");
            return false;
        }
        return true;
    }
    
    /**
     * Closes the GATT client but leaves bluetoothGatt set, so isGattReady still returns true
     * afterwards.
     */
    public final boolean closeConnection() {
        LogUtils.info("BleDevice", "连接", this.macAddress + "   关闭连接");
        if (!this.isGattReady()) {
            return false;
        }
        this.bluetoothGatt.close();
        return true;
    }
    
    public final void connect(final String macAddress) {
        final String currentAddress = this.macAddress;
        // A session to the same address is left alone once connectState has reached
        // BleController.CONNECTED_STATE or above.
        if (currentAddress != null && macAddress.equals(currentAddress) && this.connectState >= BleController.CONNECTED_STATE) {
            LogUtils.warn("BleDevice", "连接", macAddress + "  设备已连接，无需再次连接");
            return;
        }
        // Switching to a different address first tears down the old link and resets state, so the
        // old GATT client is not left open alongside the new one.
        if (this.macAddress != null && !macAddress.equals(this.macAddress)) {
            this.clearConnectionCache();
            LogUtils.error("BleDevice", "连接", "要连接的设备与前一设备不同，断开前一个设备的连接");
            LogUtils.error("BleDevice", "连接", "oldDevice==" + this.macAddress + "   newDevice==" + macAddress);
        }
        this.macAddress = macAddress;
        // The adapter is fetched once and kept in the static BluetoothUtils field, so every device
        // uses the same default adapter.
        if (this.bluetoothAdapter == null) {
            if (BluetoothUtils.bluetoothAdapter == null) {
                BluetoothUtils.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            this.bluetoothAdapter = BluetoothUtils.bluetoothAdapter;
        }
        // autoConnect is false, so the stack makes one direct attempt; this method does not change
        // connectState itself.
        this.bluetoothGatt = this.bluetoothAdapter.getRemoteDevice(this.macAddress).connectGatt(FitBleKit.getContext(), false, this.controller);
    }

    /**
     * Scans first and, once any device is found, connects the stored macAddress.
     */
    public final void scanAndConnect() {
        if (this.bleScanner == null) {
            this.bleScanner = new BleScanner();
        }
        final ScanThenConnectCallBack callBack = new ScanThenConnectCallBack();
        callBack.device = this;
        this.bleScanner.startScan(callBack);
    }
    
    public final boolean disconnect() {
        LogUtils.info("BleDevice", "连接", this.macAddress + " 断开连接");
        // Scanning is stopped even when there is no GATT client; a false return then only means no
        // disconnect was sent.
        this.stopScan();
        if (!this.isGattReady()) {
            return false;
        }
        this.bluetoothGatt.disconnect();
        return true;
    }
    
    /**
     * Order matters: disconnect and close run while bluetoothGatt is still set, and the reflective
     * refresh call then runs on that closed client before the field is nulled; any exception from
     * the reflection is logged and ignored.
     */
    public final void clearConnectionCache() {
        this.disconnect();
        this.closeConnection();
        LogUtils.info("BleDevice", "连接", this.macAddress + "   清空连接缓存");
        if (this.isGattReady()) {
            try {
                final Method method = BluetoothGatt.class.getMethod("refresh", new Class[0]);
                if (method != null) {
                    ((Boolean)method.invoke(this.bluetoothGatt, new Object[0])).booleanValue();
                }
            }
            catch (Exception ex) {
                LogUtils.error("BleDevice", "连接", this.macAddress + "   清空连接缓存异常");
            }
        }
        // After this reset connect treats the device as not connected, and isGattReady returns
        // false until connect runs again.
        this.connectState = INITIAL_STATE;
        this.bluetoothGatt = null;
        final Map<String, DeviceUUID> serviceUuids = this.getServiceUuids();
        if (serviceUuids != null) {
            // Also builds the UUID table if it was not built yet, and throws NullPointerException
            // if any value in it is null.
            for (DeviceUUID deviceUUID : serviceUuids.values()) {
                Objects.requireNonNull(deviceUUID);
            }
        }
    }
    
    public final void stopScan() {
        final BleScanner scanner = this.bleScanner;
        // Nothing happens without a scanner or when checkScanState(false) returns false.
        if (scanner != null && scanner.checkScanState(false)) {
            final BluetoothAdapter adapter = scanner.bluetoothAdapter;
            if (adapter == null) {
                LogUtils.info("BleScanner", "连接", "扫描未开启，无需停止扫描");
            } else {
                // The scanner's callback is cleared before stopLeScan, which receives the scanner
                // itself as the LE scan callback object.
                scanner.scanCallBack = null;
                adapter.stopLeScan(scanner);
            }
        }
    }

    private static final class ScanThenConnectCallBack implements BleScanCallBack
    {
        @Override
        public void onDeviceFound(final BluetoothBean bluetoothBean) {
            this.device.stopScan();
            if (bluetoothBean.bluetoothDevice != null) {
                LogUtils.info("BleDevice", "连接", " 扫描发现设备 " + bluetoothBean.bluetoothDevice.getAddress());
            }
            // With no stored address there is nothing to connect, so the scan result is dropped.
            if (this.device.macAddress == null) {
                LogUtils.error("BleDevice", "连接", " 设备为初始化 ");
                return;
            }
            this.device.connect(this.device.macAddress);
        }
        
        public BleDevice device;
    }
}
