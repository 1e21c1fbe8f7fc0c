package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.content.Context
import java.util.UUID

/** Looks for a device that advertises under [scanFilterName] with the given manufacturer id and service. */
class BLEDeviceScannerDialog(context: Context, val scanFilterName: String, val manufacturerId: Int, val serviceUuid: UUID?, listener: Listener) :
    DeviceScannerDialog(context, listener)
