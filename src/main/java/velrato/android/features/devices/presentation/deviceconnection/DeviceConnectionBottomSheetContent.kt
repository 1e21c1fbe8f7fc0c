package velrato.android.features.devices.presentation.deviceconnection

import android.content.Context
import velrato.android.common.presentation.dialog.DialogFactory

/** The content of the bottom sheet that connects a device; shows its prompts through [dialogFactory]. */
class DeviceConnectionBottomSheetContent(context: Context) {
    val dialogFactory = DialogFactory(context)
}
