package velrato.android.virtuagym.presentation.widget.dialog.bleScanner

import android.content.Context

/** Looks for an Onyx SE scale. */
class OnyxSeDeviceScannerDialog(context: Context, listener: Listener) : DeviceScannerDialog(context, listener)
