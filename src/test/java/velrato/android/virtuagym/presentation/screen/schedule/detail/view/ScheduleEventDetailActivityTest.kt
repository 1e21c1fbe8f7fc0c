/*
 * Robolectric tests for the class-event detail screen against a local API server process. They
 * cover display, booking and cancelling, the waiting list, a failed load and heart-rate recording.
 * Each test starts the server, stores user 5 and club 7 in the preferences, and stops the server
 * afterwards. Results arrive from background requests, so the helpers drain the main looper until
 * a text matches. The server keeps its state across the screens opened within one test, so the
 * order of the steps in each test matters.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.content.ContentValues
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.net.URL
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.pro.legends.R
import velrato.android.host.waitFor
import velrato.android.host.startApiServer

@RunWith(RobolectricTestRunner::class)
class ScheduleEventDetailActivityTest {
    private lateinit var server: Process
    private lateinit var baseUrl: String
    private val app get() = Virtuagym.instance
    private val db get() = app.database.writableDatabase

    @Before
    fun startServer() {
        val (process, url) = startApiServer()
        server = process
        baseUrl = url
        // User 5 and club 7 match the club id passed in each intent. A test that changes the
        // profile club id sees the screen as a non-member.
        VelratoAppBase.prefs.setInt("profile.user_id", 5)
        VelratoAppBase.prefs.setInt("profile.club_id", 7)
    }

    @After
    fun stopServer() {
        server.destroy()
    }

    /**
     * Returns the controller rather than the activity, so a test can destroy the screen later.
     * setup() takes the screen to the resumed state.
     */
    private fun launch(guid: String) = Robolectric.buildActivity(
        ScheduleEventDetailActivity::class.java,
        Intent(app, ScheduleEventDetailActivity::class.java).putExtra("event_guid", guid).putExtra("club_id", 7L).putExtra("subtitle", "Today")
    ).setup()

    private fun open(guid: String) = launch(guid).get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * Fails the test if the text of the view never equals the expected string exactly.
     */
    private fun Activity.waitForText(id: Int, expected: String) = waitFor { text(id) == expected }

    @Test
    fun showsTheEventWithItsLocationFromTheEventTheDatabaseOrTheServer() {
        // yoga-1 shows "Studio 2" with no club row stored, so this location comes from the event
        // itself.
        val screen = open("yoga-1")
        screen.waitForText(R.id.title, "Morning Yoga")
        assertTrue(screen.text(R.id.date_duration).endsWith(" · 60 min"))
        assertEquals("Studio 2", screen.text(R.id.location))
        assertEquals("6 of 10 spots left", screen.text(R.id.spots))
        assertEquals("Ana Ruiz", screen.text(R.id.instructors))
        assertEquals("Slow flow for all levels", screen.text(R.id.description))
        assertEquals("Today", screen.text(R.id.subtitle))
        screen.waitForText(R.id.action_button, "Book")

        // Once club 7 is stored locally, spin-1 takes its location from that row's name.
        db.insert("club", null, ContentValues().apply { put("id", 7); put("name", "Downtown hall") })
        open("spin-1").waitForText(R.id.location, "Downtown hall")
        // When the profile's club is 8 instead of the event's 7, the location comes from the
        // server and the action button is hidden.
        VelratoAppBase.prefs.setInt("profile.club_id", 8)
        val guest = open("spin-1")
        guest.waitForText(R.id.location, "Velrato Downtown")
        assertEquals(View.GONE, guest.findViewById<View>(R.id.action_button)!!.visibility)
    }

    @Test
    fun booksCancelsWithAReasonAndIsRefusedPastTheCancelLimit() {
        val screen = open("yoga-1")
        screen.waitForText(R.id.action_button, "Book")
        // Booking lowers the free spots from 6 to 5, turns the button into cancelling, and is
        // checked on the server through the event URL.
        screen.findViewById<View>(R.id.action_button)!!.performClick()
        screen.waitForText(R.id.status, "Booked: Morning Yoga")
        screen.waitForText(R.id.spots, "5 of 10 spots left")
        screen.waitForText(R.id.action_button, "Cancel booking")
        assertTrue(URL("$baseUrl/club/7/events/yoga-1").readText().contains("\"booked\":1"))
        // After the booking, five clubevent rows for club 7 are expected in the local database.
        assertEquals(5L, android.database.DatabaseUtils.queryNumEntries(db, "clubevent", "club_id = 7"))

        // Cancelling opens a dialog whose view is an EditText for the reason. Its positive button
        // sends the reason, and the server must record "Sick".
        screen.findViewById<View>(R.id.action_button)!!.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(dialog).view.let { it as EditText }.setText("Sick")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        screen.waitForText(R.id.status, "Cancelled: Morning Yoga")
        screen.waitForText(R.id.spots, "6 of 10 spots left")
        assertTrue(URL("$baseUrl/club/7/events/yoga-1").readText().contains("\"cancel_reason\":\"Sick\""))

        // spin-1 is already booked but past its cancel limit, so the tap only sets the refusal
        // message, which is read without waiting.
        val late = open("spin-1")
        late.waitForText(R.id.action_button, "Cancel booking")
        late.findViewById<View>(R.id.action_button)!!.performClick()
        assertEquals("This class can no longer be cancelled.", late.text(R.id.status))

        // Booking pilates-1 first starts the confirmation activity for a result. Only after a
        // RESULT_OK reply does the status show the booking.
        val covid = open("pilates-1")
        covid.waitForText(R.id.action_button, "Book")
        covid.findViewById<View>(R.id.action_button)!!.performClick()
        val confirmation = shadowOf(covid).nextStartedActivityForResult
        assertEquals(CovidConfirmationActivity::class.java.name, confirmation.intent.component!!.className)
        shadowOf(covid).receiveResult(confirmation.intent, Activity.RESULT_OK, null)
        covid.waitForText(R.id.status, "Booked: Pilates")
        // Pilates sets no cancel limit: cancelling is offered
        covid.waitForText(R.id.action_button, "Cancel booking")
        covid.findViewById<View>(R.id.action_button)!!.performClick()
        val noLimit = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(noLimit.isShowing)
        shadowOf(noLimit).view.let { it as EditText }.setText("Late")
        noLimit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        covid.waitForText(R.id.status, "Cancelled: Pilates")

        // Without an active network the next tap is refused straight away; the message is read
        // without waiting.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)
        covid.findViewById<View>(R.id.action_button)!!.performClick()
        assertEquals("No network connection.", covid.text(R.id.status))
    }

    @Test
    fun aFailedLoadShowsItsErrorWithoutLoadingAgain() {
        // Loading gone-1 fails with "Not found".
        val screen = open("gone-1")
        screen.waitForText(R.id.status, "Not found")
        val loader = screen.findViewById<View>(R.id.loader)!!
        // The loader is hidden by hand, then the looper idles for about half a second. Finding it
        // still GONE shows that no new load started.
        loader.visibility = View.GONE
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        assertEquals(View.GONE, loader.visibility)
    }

    @Test
    fun joinsAndLeavesTheWaitingListOfAFullEvent() {
        // box-1 is full, so the action offers the waiting list. Joining shows a separate leave
        // button, and the server confirms it.
        val screen = open("box-1")
        val leave = screen.findViewById<View>(R.id.leave_waiting_list_button)!!
        screen.waitForText(R.id.action_button, "Join waiting list")
        screen.findViewById<View>(R.id.action_button)!!.performClick()
        waitFor { leave.visibility == View.VISIBLE }
        assertTrue(URL("$baseUrl/club/7/events/box-1").readText().contains("\"on_waiting_list\":1"))
        // Leaving hides that button again and the action goes back to joining.
        leave.performClick()
        waitFor { leave.visibility == View.GONE }
        screen.waitForText(R.id.action_button, "Join waiting list")
    }

    @Test
    fun recordsAHeartRateSessionAndShowsItsSummary() {
        // One bonded, named device on an enabled adapter, with fine location granted. The actinst
        // row ties user 5 to hiit-1, and the club_feature row gives club 7 FITZONE.
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("Pulse strap")
        shadowOf(adapter).setBondedDevices(setOf(device))
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        db.insert("actinst", null, ContentValues().apply { put("event_id", "hiit-1"); put("user_id", 5) })
        db.insert("club_feature", null, ContentValues().apply { put("club_id", 7); put("feature", "FITZONE") })

        // spin-1 is too early for tracking, so the tap shows a message instead of connecting.
        val early = open("spin-1")
        early.waitForText(R.id.title, "Spinning")
        early.findViewById<View>(R.id.heart_rate_button)!!.performClick()
        assertEquals("Heart-rate tracking opens 15 minutes before the class starts.", early.text(R.id.status))

        // Kept as a controller so the screen can be destroyed after its session has stopped.
        val leaving = launch("hiit-1")
        val left = leaving.get()
        waitFor { left.findViewById<View>(R.id.heart_rate_button)!!.visibility == View.VISIBLE }
        // With Bluetooth off, the tap asks the user to turn it on.
        shadowOf(adapter).setEnabled(false)
        left.findViewById<View>(R.id.heart_rate_button)!!.performClick()
        assertEquals("Turn on Bluetooth to track your heart rate.", left.text(R.id.status))

        shadowOf(adapter).setEnabled(true)
        left.findViewById<View>(R.id.heart_rate_button)!!.performClick()
        // Reporting the connection on the newest GATT client, the one the tap opened, lets the
        // session start recording.
        shadowOf(shadowOf(device).bluetoothGatts.last()).notifyConnection(device.address)
        waitFor { BluetoothDeviceHeartRateSessionService.stateFlow.value.isRecording() }
        // Back while recording asks first; its OK stops the session and closes the screen
        @Suppress("DEPRECATION") left.onBackPressed()
        assertTrue(!left.isFinishing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { left.isFinishing }
        // The stop shows in the state flow held by the service class, which outlives the screen.
        assertEquals(BluetoothSessionState.STOPPED, BluetoothDeviceHeartRateSessionService.stateFlow.value.bluetoothSessionState)
        // The old screen is destroyed before a new one opens on the same event.
        leaving.destroy()

        val screen = open("hiit-1")
        waitFor { screen.findViewById<View>(R.id.heart_rate_button)!!.visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.heart_rate_button)!!.performClick()
        val gatt = shadowOf(device).bluetoothGatts.last()
        shadowOf(gatt).notifyConnection(device.address)
        screen.waitForText(R.id.device_name, "Pulse strap")
        screen.waitForText(R.id.heart_rate_timer, "00:00")
        screen.findViewById<View>(R.id.club_sharing_button)!!.performClick()
        screen.waitForText(R.id.club_sharing_button, "Shared with the club")

        // The characteristic is built by hand, with no properties or permissions, and passed
        // straight to the GATT callback.
        val measurement = BluetoothGattCharacteristic(UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), 0, 0)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java)!!)
        // The timer counts whole seconds of the wall clock: start the readings at the top of a second
        Thread.sleep(1000 - System.currentTimeMillis() % 1000)
        // Two readings are sent about 1.1 s apart, each followed by a location fix. The second fix
        // lies 0.001° of latitude further north, which is about 111 m.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, measurement, byteArrayOf(0, 120))
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.0; longitude = 4.0 })
        Thread.sleep(1100)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, measurement, byteArrayOf(1, 130.toByte(), 0))
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.001; longitude = 4.0; elapsedRealtimeNanos = 2_000_000_000 })
        // Advancing the looper clock by one second lets the timer tick to 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.waitForText(R.id.heart_rate_timer, "00:01")
        // A tap on the heart-rate button while recording keeps the session and its readings
        val connections = shadowOf(device).bluetoothGatts.size
        screen.findViewById<View>(R.id.heart_rate_button)!!.performClick()
        assertEquals(connections, shadowOf(device).bluetoothGatts.size)
        // Both readings are still held in the session state.
        assertEquals(2, BluetoothDeviceHeartRateSessionService.stateFlow.value.heartRates.size)

        screen.waitForText(R.id.action_button, "Finish workout")
        // Finishing ends the workout. The status then shows the summary of the readings and the
        // distance.
        screen.findViewById<View>(R.id.action_button)!!.performClick()
        waitFor { screen.text(R.id.status).contains("avg 125 bpm · max 130 bpm · 111 m") }
        // Exactly one actinst row for hiit-1 is marked done.
        assertEquals(1L, android.database.DatabaseUtils.queryNumEntries(db, "actinst", "event_id = 'hiit-1' AND done = 1"))
    }
}
