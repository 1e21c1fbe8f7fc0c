/*
 * Asks for the phone's Bluetooth adapter again on each call. With no Bluetooth service or adapter,
 * every check reports false or null.
 */
package velrato.android.features.devices.domain.heartrate

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import javax.inject.Inject

/** The phone's Bluetooth and the heart-rate device paired with it. */
class BluetoothDeviceHeartRateInteractor @Inject constructor(private val context: Context) {
    private val adapter get() = context.getSystemService(BluetoothManager::class.java)?.adapter

    fun isBluetoothEnabled(): Boolean = adapter?.isEnabled == true

    fun hasPairedDevices(): Boolean = pairedDevice() != null

    /**
     * Takes the first bonded device that the adapter's set yields, of whatever kind; there is none
     * while Bluetooth is off.
     */
    @SuppressLint("MissingPermission")
    fun pairedDevice(): BluetoothDevice? = adapter?.takeIf { it.isEnabled }?.bondedDevices?.firstOrNull()
}
