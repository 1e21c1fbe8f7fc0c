/*
 * Test-runner entry point that opens one of three activities by short name and prints what it
 * shows. launch reads the screen, data and extras system properties and seeds preferences and rows
 * before it builds the activity, so the screen's first load sees the data. It then idles for about
 * two seconds, walks the view tree for texts and draws the decor view into a bitmap. Native
 * graphics mode lets that drawing produce real pixels in the PNG.
 */
package velrato.android.host

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import velrato.android.common.VelratoAppBase
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity

/**
 * Launches one screen: mvn -B -q test -Dtest=ScreenHost -Dscreen=NAME -Dextras=key=value,...
 * Before the launch the app gets the preferences and table rows of host/NAME.json (or of the file
 * -Ddata names). Prints the texts the screen shows and saves target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenHost {
    /**
     * These are the short names -Dscreen accepts. An unknown name stops the run with the list of
     * valid keys.
     */
    private val screens = mapOf<String, Class<out Activity>>(
        "progress" to ProgressLoggingActivity::class.java,
        "schedule" to ScheduleEventDetailActivity::class.java,
        "qr" to QrCaptureActivity::class.java,
    )

    @Test
    fun launch() {
        val name = System.getProperty("screen") ?: "progress"
        val activityClass = screens[name] ?: error("unknown screen '$name', one of ${screens.keys}")
        // A -Ddata file takes precedence, because seed returns Unit and the elvis branch only runs
        // when the property is absent. Without it the bundled host/NAME.json resource is used, and
        // if neither exists nothing is seeded.
        System.getProperty("data")?.let { seed(File(it).readText()) }
            ?: javaClass.getResource("/host/$name.json")?.let { seed(it.readText()) }
        val intent = Intent(Virtuagym.instance, activityClass)
        // Extras are comma-separated key=value pairs. Entries without '=' are dropped, everything
        // after the first '=' is the value, and all values go in as strings, so a value cannot
        // contain a comma.
        System.getProperty("extras").orEmpty().split(',').filter { '=' in it }
            .forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Forty rounds of 50 ms give about two seconds in all, and the main looper is drained
        // between sleeps so posted results get applied.
        repeat(40) { shadowOf(activity.mainLooper).idle(); Thread.sleep(50) } // lets server answers arrive
        val root = activity.window.decorView
        println("== $name ($activityClass)")
        printTexts(root)
        // A screen that finished during launch also reports its result code and result extras.
        if (activity.isFinishing) println("result: ${shadowOf(activity).resultCode} ${shadowOf(activity).resultIntent?.extras}")
        // The bitmap takes the decor view's size after setup laid it out. A zero width or height
        // would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Parent directories are created as needed, and an existing PNG of the same name is
        // overwritten.
        val png = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Depth-first walk in child order. A view that is INVISIBLE or GONE returns early, so its
        // whole subtree is skipped.
        if (view.visibility != View.VISIBLE) return
        // Buttons and EditTexts are TextViews too, so they are printed under their own class
        // names.
        if (view is TextView && view.text.isNotEmpty()) println("${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }

    /** {"prefs": {key: value}, "tables": {table: [{column: value}]}} */
    private fun seed(json: String) {
        // The whole file is parsed first, so malformed JSON fails before any preference is
        // written.
        val data = JSONObject(json)
        val prefs = VelratoAppBase.prefs
        // The preference type follows the JSON value: Boolean and Int map directly, any other
        // number (such as 81.5 or a Long) is stored as a float, and anything else is stored as its
        // text.
        data.optJSONObject("prefs")?.let { p ->
            p.keys().forEach { key ->
                when (val v = p.get(key)) {
                    is Boolean -> prefs.setBoolean(key, v)
                    is Int -> prefs.setInt(key, v)
                    is Number -> prefs.setFloat(key, v.toFloat())
                    else -> prefs.setString(key, v.toString())
                }
            }
        }
        val db = Virtuagym.instance.database.writableDatabase
        // Without a "tables" object, seeding ends after the preferences.
        val tables = data.optJSONObject("tables") ?: return
        tables.keys().forEach { table ->
            val rows = tables.getJSONArray(table)
            for (i in 0 until rows.length()) {
                val row = rows.getJSONObject(i)
                val values = ContentValues()
                // Every column value is put as its string form, which leaves conversion to
                // SQLite's column affinity. A JSON null becomes the text "null".
                row.keys().forEach { values.put(it, row.get(it).toString()) }
                // insertOrThrow makes a row that breaks a constraint or names an unknown column
                // abort the launch.
                db.insertOrThrow(table, null, values)
            }
        }
    }
}
