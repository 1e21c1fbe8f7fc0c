/*
 * Scans QR codes with the camera under the direction of QrCapturePresenter. onCreate gives the
 * presenter its repositories and API client and asks it to start the camera. The presenter then
 * hands back a camera provider, and an image-analysis use case is bound whose analyzer is a
 * ListenerDispatcher built with this activity as its QrCodeListener. Each decoded value goes back
 * to the presenter, which drives the preview, progress, error and result callbacks.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import app.callbacks.ListenerDispatcher
import com.google.mlkit.vision.barcode.BarcodeScanner
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.scanner.presenter.QrCapturePresenter
import velrato.android.virtuagym.pro.legends.R

/**
 * Scans QR codes with the camera; the first code recognized ends the screen with [EXTRA_RESULT] and
 * [EXTRA_RESULT_TYPE] (see [QrCapturePresenter.View.showResult]).
 */
class QrCaptureActivity : Activity(), QrCapturePresenter.View, QrCodeListener {
    private val presenter = QrCapturePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_capture)
        // Assigned before startCamera, so they are in place before any code can be detected.
        presenter.activityDefinitionRepository = ActivityDefinitionRepository()
        presenter.planDefinitionRepository = PlanDefinitionRepository()
        presenter.retrofitApiClient = Virtuagym.instance.retrofitApiClient
        presenter.startCamera(this)
    }

    override fun bindCameraProvider(cameraProvider: ProcessCameraProvider) {
        val analysis = ImageAnalysis()
        // Frames are analyzed on the main thread's executor.
        analysis.setAnalyzer(ContextCompat.getMainExecutor(this), ListenerDispatcher(this, BarcodeScanner(), 0))
        // Binding to this activity's lifecycle makes the camera start and stop with the screen.
        cameraProvider.bindToLifecycle(this, analysis)
    }

    override fun onQrCodeDetected(qrCodeValue: String) = presenter.onQrCodeDetected(qrCodeValue)

    override fun showResult(result: String?, resultType: Int) {
        // The result may be null; callers read the result type to know how to treat it.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, result).putExtra(EXTRA_RESULT_TYPE, resultType))
        finish()
    }

    override fun showCameraPreview() {
        findViewById<View>(R.id.qr_preview)!!.visibility = View.VISIBLE
    }

    override fun showErrorMessage(error: Int) {
        // error is a string resource id, so the int overload of setText is used.
        findViewById<TextView>(R.id.qr_message)!!.setText(error)
    }

    override fun hideProgress() {
        findViewById<View>(R.id.qr_progress)!!.visibility = View.GONE
    }

    companion object {
        const val EXTRA_RESULT = "qr_result"
        const val EXTRA_RESULT_TYPE = "qr_result_type"
    }
}
