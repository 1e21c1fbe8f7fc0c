package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.OnyxSeDeviceScannerDialog

/** Connects the user's NeoHealth devices; holds the scanner dialog that is open, if any. */
class NeoHealthConnectionOverviewPresenter(val context: Context, val view: View) {
    var onyxSeScannerDialog: OnyxSeDeviceScannerDialog? = null
    var scannerDialog: BLEDeviceScannerDialog? = null

    /** Keeps [address] as the connected device of that model and closes the scanner. */
    fun onDeviceFound(device: BluetoothDevice, address: String) {
        VelratoAppBase.prefs.setString("devices.${device.model.name.lowercase()}.address", address)
        onyxSeScannerDialog?.dismiss()
        scannerDialog?.dismiss()
    }

    interface View {
        fun showOnyxSeScannerDialog(dialog: OnyxSeDeviceScannerDialog?)

        fun showScannerDialog(dialog: BLEDeviceScannerDialog?)

        fun showPermissionDeniedMessage()
    }
}
