package velrato.android.common.presentation.dialog

import android.app.AlertDialog
import android.content.Context

/** Builds the app's plain dialogs. */
class DialogFactory(private val context: Context) {

    /** A dialog with a title, a message and an OK button that closes it. */
    fun createMessageDialog(titleRes: Int, messageRes: Int): AlertDialog =
        AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes).setPositiveButton(android.R.string.ok, null).create()
}
