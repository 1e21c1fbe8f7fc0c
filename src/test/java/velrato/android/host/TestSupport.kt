package velrato.android.host

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Looper
import java.io.File
import java.net.InetAddress
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.virtuagym.pro.legends.R

/** Starts the server stand-in on a free loopback port and points the app's base-URL setting at it; returns the process and its URL. */
fun startApiServer(): Pair<Process, String> {
    val java = File(System.getProperty("java.home"), "bin/java").path
    val server = ProcessBuilder(java, "stubs/server/ApiServer.java", "0", "stubs/server/seed.json").start()
    val port = server.inputStream.bufferedReader().readLine().removePrefix("port ")
    val baseUrl = "http://${InetAddress.getLoopbackAddress().hostAddress}:$port"
    VelratoAppBase.prefs.setString(ApiRequester.BASE_URL, baseUrl)
    return server to baseUrl
}

/** Runs the main looper until [condition] holds; fails after 10 s. */
fun waitFor(condition: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    assertTrue("timed out", condition())
}

/** [context] as a coaching build sees it: R.bool.has_coaching_features is true. */
fun coachingBuild(context: Context) = object : ContextWrapper(context) {
    val res = object : Resources(context.assets, context.resources.displayMetrics, context.resources.configuration) {
        override fun getBoolean(id: Int) = id == R.bool.has_coaching_features || super.getBoolean(id)
    }
    override fun getResources() = res
}
