package velrato.android.features.devices.domain.heartrate

import android.bluetooth.BluetoothDevice

/** What a heart-rate session records from: the paired device, if any. */
class HeartRateSessionSettings(val device: BluetoothDevice?)
