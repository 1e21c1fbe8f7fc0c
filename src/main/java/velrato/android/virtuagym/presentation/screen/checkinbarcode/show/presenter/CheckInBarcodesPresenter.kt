/*
 * Reads all stored check-in codes synchronously on the calling thread and hands them to the view
 * as one list.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import velrato.android.virtuagym.Virtuagym

/** Shows the user's check-in barcodes, as stored in the database. */
class CheckInBarcodesPresenter(private val view: View) {

    fun reload() {
        val codes = ArrayList<String>()
        // Sorted by id so the codes keep their stored order; use closes the cursor even if reading
        // throws.
        Virtuagym.instance.database.readableDatabase.rawQuery("SELECT code FROM checkin_barcode ORDER BY id", null).use {
            while (it.moveToNext()) codes.add(it.getString(0))
        }
        // An empty table still calls the view, with an empty list.
        view.showBarcodes(codes)
    }

    interface View {
        fun showBarcodes(codes: List<String>)
    }
}
