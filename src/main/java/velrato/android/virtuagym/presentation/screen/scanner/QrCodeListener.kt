package velrato.android.virtuagym.presentation.screen.scanner

/** Takes each QR code value the camera decodes (QrCaptureActivity hands it to its presenter's onQrCodeDetected). */
fun interface QrCodeListener {
    fun onQrCodeDetected(qrCodeValue: String)
}
