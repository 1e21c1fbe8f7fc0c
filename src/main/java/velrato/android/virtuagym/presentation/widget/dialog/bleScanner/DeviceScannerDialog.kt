package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.app.Dialog
import android.content.Context

/** A dialog that looks for a Bluetooth device; the one found goes to [listener]. */
abstract class DeviceScannerDialog(context: Context, private val listener: Listener) : Dialog(context) {
    /** When set, it decides what closing the dialog (back, outside touch) does. */
    var onCloseListener: CloseListener? = null

    fun onDeviceFound(address: String) {
        listener.onDeviceFound(address)
    }

    override fun cancel() {
        val closeListener = onCloseListener
        if (closeListener != null) closeListener.onClose() else super.cancel()
    }

    fun interface Listener {
        fun onDeviceFound(address: String)
    }

    fun interface CloseListener {
        fun onClose()
    }
}
