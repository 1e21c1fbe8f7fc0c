package dialog

import android.content.DialogInterface
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.NeoHealthConnectionOverviewPresenter

/** Forgets the presenter's scanner dialog once it is dismissed: kind 1 the Onyx SE one, any other the BLE one. */
class DismissListener(private val presenter: NeoHealthConnectionOverviewPresenter, private val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (kind == 1) presenter.onyxSeScannerDialog = null else presenter.scannerDialog = null
    }
}
