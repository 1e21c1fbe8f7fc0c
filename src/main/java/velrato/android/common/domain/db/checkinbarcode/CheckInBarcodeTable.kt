/*
 * Declares checkin_barcode, whose rows each hold one code under an id.
 */
package velrato.android.common.domain.db.checkinbarcode

import velrato.android.common.domain.db.DatabaseTable

class CheckInBarcodeTable : DatabaseTable("checkin_barcode", "id INTEGER PRIMARY KEY, code TEXT")
