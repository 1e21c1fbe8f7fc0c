package velrato.android.ui.activity.presentation.screen.workout.detail.model

import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.scanner.QrCodeListener

/**
 * Task listeners; [kind] picks the body, [first] holds its captured value. 20: the first decoded code goes to the
 * QR screen; 21: the analysed camera frame is closed; 1: the time the review flow ended is kept.
 */
class TaskListenerDispatcher(val first: Any?, val kind: Int) : OnSuccessListener<Any?>, OnCompleteListener<Any?> {

    override fun onSuccess(result: Any?) {
        if (kind == 20) {
            val value = (result as List<*>).firstNotNullOfOrNull { (it as Barcode).rawValue } ?: return
            (first as QrCodeListener).onQrCodeDetected(value)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            21 -> (first as ImageProxy).close()
            1 -> VelratoAppBase.prefs.setLong(KEY_REVIEW_FLOW_TIME, Timestamp.now().toMillis())
        }
    }

    companion object {
        const val KEY_REVIEW_FLOW_TIME = "rating.review_flow_time"
    }
}
