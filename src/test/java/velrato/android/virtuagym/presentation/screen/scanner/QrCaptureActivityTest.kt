/*
 * Robolectric test that feeds the QR scanner screen a generated code image and checks how each
 * kind of code text is handled. A local API server process starts before the test and is destroyed
 * after it. scan renders the text as a 200 by 200 PNG, passes the file path to the screen as its
 * camera image, and polls until the screen finishes or its message moves off the hint. outcome
 * then reads either the result extras or that message.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.virtuagym.pro.legends.R
import velrato.android.virtuagym.Virtuagym
import velrato.android.host.startApiServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCaptureActivityTest {
    private lateinit var server: Process

    @Before
    fun startServer() {
        // Only the process is kept, so it can be destroyed afterwards. startApiServer has already
        // stored the base URL in the preferences.
        server = startApiServer().first
    }

    @After
    fun stopServer() = server.destroy()

    /** Opens the scanner with the camera filming a QR code of [text]; waits for the screen to answer. */
    private fun scan(text: String): QrCaptureActivity {
        // zxing's writer yields a 200 by 200 bit matrix. Each set bit becomes a black pixel and
        // every other bit a white one.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        // The temporary file is deleted when the JVM exits.
        val png = File.createTempFile("qrcode", ".png").apply { deleteOnExit() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(Virtuagym.instance, QrCaptureActivity::class.java).putExtra("camera_image", png.path)
        val activity = Robolectric.buildActivity(QrCaptureActivity::class.java, intent).setup().get()
        // Polls up to 100 times with 20 ms sleeps, about two seconds in all. It stops as soon as
        // the screen finishes or shows a text other than the hint, and on timeout returns the
        // activity as it is.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.isFinishing || message(activity) != activity.getString(R.string.qr_hint)) break
            Thread.sleep(20)
        }
        return activity
    }

    private fun message(activity: QrCaptureActivity) = activity.findViewById<TextView>(R.id.qr_message)!!.text.toString()

    /** "result type" when the screen ended with a result, else the message it shows. */
    private fun outcome(activity: QrCaptureActivity) = if (!activity.isFinishing) message(activity) else shadowOf(activity).resultIntent
        .let { "${it.getStringExtra(QrCaptureActivity.EXTRA_RESULT)} ${it.getIntExtra(QrCaptureActivity.EXTRA_RESULT_TYPE, 0)}" }

    @Test
    fun eachCodeGivesItsResultOrMessage() {
        val db = Virtuagym.instance.database.writableDatabase
        // Exercise 12 and plan 7 exist locally, so their codes resolve. Id 99 exists in neither
        // table and gives the not-found messages.
        db.execSQL("INSERT INTO activitydef (actdefid, name) VALUES (12, 'Squat')")
        db.execSQL("INSERT INTO plan (id, name) VALUES (7, 'Legs')")
        val unknown = "This QR code is not recognized."
        // Each code maps to its expected outcome: the result string and result type number when
        // the screen ends with a result, otherwise the message it shows.
        val cases = mapOf(
            "velrato://qr/activity/12" to "12 1",
            "velrato://qr/plan/7" to "7 2",
            "velrato://qr/lfconnect/5?value=LF-123" to "LF-123 3",
            "velrato://qr/deeplink/1?value=velrato%3A%2F%2Fschedule" to "velrato://schedule 4",
            "https://club.example/join" to "https://club.example/join 5",
            "velrato://qr/neo_health_scale_measurement/3?value=m-9" to "m-9 6",
            "https://club.example/qrcontent/json/gym-card" to """{"club_id":7,"card":"A-31"} 7""",
            "https://club.example/qrcontent/json/lost" to unknown,
            "hello" to unknown,
            "velrato://qr/plan/0" to unknown,
            "velrato://qr/activity/99" to "The exercise of this QR code was not found.",
            "velrato://qr/plan/99" to "The workout of this QR code was not found.",
        )
        // mapValues keeps the keys, so a single equality shows every mismatching code at once.
        assertEquals(cases, cases.mapValues { outcome(scan(it.key)) })

        // Once a rejected code has been shown, the screen is expected to stay open even when a
        // valid code is reported afterwards.
        val screen = scan("hello")
        screen.onQrCodeDetected("velrato://qr/plan/7")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
    }
}
