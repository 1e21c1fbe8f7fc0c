/*
 * Turns scanned QR text into actions on a camera scanner screen. startCamera must run first,
 * because it stores the view that every later callback uses and binds the CameraX provider once it
 * is ready. onQrCodeDetected throttles scans and parses the text in the presenter's coroutine
 * scope. It rejects codes that fail to parse or carry a zero id, then maps each known type to a
 * numeric result code. Plan and activity codes are first checked against their repositories.
 */
package velrato.android.virtuagym.presentation.screen.scanner.presenter

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.qr.QRCodeParser
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.pro.legends.R

import kotlinx.coroutines.launch

import javax.inject.Inject

class QrCapturePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    lateinit var view: View
    /**
     * Starts at epoch zero, so the first detected code always passes the throttle.
     */
    var lastScanTime: Timestamp = Timestamp.Factory.fromMillis(0L)
    /**
     * The check compares whole seconds with a strict greater-than, so after a scan at second 100
     * the next one is accepted only from second 104.
     */
    val scanIntervalSeconds: Int = 3

    suspend fun handleActivityQrCode(result: QRCodeParser.QRCodeContent) {
        val activityDefinition = activityDefinitionRepository.findById(result.id)
        if (activityDefinition == null) {
            Logger.logDebug("result: unknown Activity def id=" + result.id)
            view.showErrorMessage(R.string.unrecognized_qr_code_activity)
        } else {
            // Result type 1 carries the definition's id as a string.
            view.showResult("" + activityDefinition.id, 1)
        }
    }

    suspend fun handlePlanDefinitionQrCode(result: QRCodeParser.QRCodeContent) {
        val planDefinition = planDefinitionRepository.findById(result.id)
        if (planDefinition == null) {
            Logger.logInfo("result: unknown Workoutplan id=" + result.id)
            view.showErrorMessage(R.string.unrecognized_qr_code_workout)
        } else {
            // Result type 2 carries the plan's localId, not the id that was scanned.
            view.showResult("" + planDefinition.localId, 2)
        }
    }

    fun startCamera(view: View) {
        this.view = view
        view.showCameraPreview()
        val cameraProviderFuture = ProcessCameraProvider.getInstance(Virtuagym.instance)
        // The listener runs on the main thread once the future completes, so get() returns without
        // waiting. It reads this.view, so a later startCamera call sends the binding to the newest
        // view.
        cameraProviderFuture.addListener(
            Runnable { this.view.bindCameraProvider(cameraProviderFuture.get()) },
            ContextCompat.getMainExecutor(Virtuagym.instance)
        )
    }

    fun onQrCodeDetected(qrCodeValue: String) {
        // Ignore scans that follow the previous one too closely
        if (Timestamp.Factory.now().getSeconds() > lastScanTime.getSeconds() + scanIntervalSeconds) {
            // Set before parsing, so codes that are unknown or rejected still start the quiet
            // period.
            lastScanTime = Timestamp.Factory.now()
            presenterScope().launch {
                val code = QRCodeParser.parse(
                    qrCodeValue,
                    retrofitApiClient.mappingApi
                )

                if (code == null) {
                    Logger.logWithTag("result: not a known QR code $code", "QR-Code scan result")
                    view.showErrorMessage(R.string.unrecognized_qr_code)
                    return@launch
                }

                // An id of zero is treated as missing.
                if (code.id == 0L) {
                    Logger.logWithTag("result: no (or invalid) id in QR code: $code", "QR-Code scan result")
                    view.showErrorMessage(R.string.unrecognized_qr_code)
                    return@launch
                }

                // A type not listed here produces neither a result nor an error message.
                when (code.type) {
                    "deeplink" -> // Deeplink
                        view.showResult(code.value, 4)
                    "plan" -> // Workout plan
                        handlePlanDefinitionQrCode(code)
                    "lfconnect" -> // LFConnect
                        view.showResult(code.value, 3)
                    "activity" -> // Activity
                        handleActivityQrCode(code)
                    "regular_link" -> // Regular HTTP/HTTPS
                        view.showResult(code.value, 5)
                    "neo_health_scale_measurement" ->
                        view.showResult(code.value, 6)
                    "/qrcontent/json/" ->
                        view.showResult(code.value, 7)
                }
            }
            // launch returns without waiting for the coroutine, so this can run before parsing
            // finishes.
            view.hideProgress()
        }
    }

    interface View {
        fun bindCameraProvider(cameraProvider: ProcessCameraProvider)
        fun showResult(result: String?, resultType: Int)
        fun showCameraPreview()
        fun showErrorMessage(error: Int)
        fun hideProgress()
    }
}
