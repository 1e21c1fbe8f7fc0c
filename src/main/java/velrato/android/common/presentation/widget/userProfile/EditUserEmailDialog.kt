package velrato.android.common.presentation.widget.userProfile

import android.app.Dialog
import android.content.Context

/** Edits the user's e-mail address; [progressDialog] shows while the change is sent, [listener] hears when it is stored. */
class EditUserEmailDialog(context: Context) : Dialog(context) {
    var progressDialog: Dialog? = null
    var listener: Listener? = null

    fun interface Listener {
        fun onUpdated()
    }
}
