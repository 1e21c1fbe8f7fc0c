package velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter

import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.DeviceScannerDialog

/** The Onyx SE scanner found [device] at an address. */
class OnyxSeScannerDialogListener(private val presenter: NeoHealthConnectionOverviewPresenter, private val device: BluetoothDevice) :
    DeviceScannerDialog.Listener {
    override fun onDeviceFound(address: String) = presenter.onDeviceFound(device, address)
}

/** The BLE scanner found [device] at an address. */
class ScannerDialogListener(private val presenter: NeoHealthConnectionOverviewPresenter, private val device: BluetoothDevice) :
    DeviceScannerDialog.Listener {
    override fun onDeviceFound(address: String) = presenter.onDeviceFound(device, address)
}

/** The user closed the Onyx SE scanner. */
class OnyxSeScannerDialogCallback(private val presenter: NeoHealthConnectionOverviewPresenter) : DeviceScannerDialog.CloseListener {
    override fun onClose() {
        presenter.onyxSeScannerDialog?.dismiss()
    }
}

/** The user closed the BLE scanner. */
class ScannerDialogCallback(private val presenter: NeoHealthConnectionOverviewPresenter) : DeviceScannerDialog.CloseListener {
    override fun onClose() {
        presenter.scannerDialog?.dismiss()
    }
}
