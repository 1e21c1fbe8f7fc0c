/*
 * Exercises ListenerDispatcher, one callback object whose third constructor argument picks the
 * behaviour it runs, by driving it through the listener shapes it implements: rx Action1 and Func1
 * subscribers, Play Services task continuations, billing and camera callbacks, ExoPlayer listener
 * events, scroll listeners and more. Each test builds the real collaborator, wraps it and an
 * argument in a dispatcher, pushes a value and then checks the shared log, preferences, views or
 * stored data. Values arrive through Observable.just, Single.just or a TaskCompletionSource, and
 * each check reads the effect on the line after the push. The log is one list per test instance,
 * and some tests clear it midway so later asserts see only their own entries.
 */
package app.callbacks

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.widget.TextView
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.CameraX
import androidx.camera.core.impl.Config
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.widget.NestedScrollView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brightcove.player.event.Event
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient
import java.time.Duration
import java.util.Date
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import rx.functions.Action1
import rx.functions.Func1
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject
import velrato.android.activity_core.domain.db.plandefinition.MultiCaseFunc1
import velrato.android.activity_core.domain.db.planinstance.ScheduleWorkout
import velrato.android.activity_core.domain.model.activity.Activity as DiaryActivity
import velrato.android.activity_core.domain.model.activity.ActivitySet
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.db.payment.IABPaymentDataMapper
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ContextProvider
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog
import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.vod.presentation.screen.detail.view.BrightcovePlayerActivity
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.ui.activity.presentation.screen.workout.detail.model.TaskListenerDispatcher
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.NeoHealthConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.virtuagym.pro.legends.R
import velrato.android.virtuagym.Virtuagym
import velrato.android.host.waitFor
import velrato.android.host.startApiServer

@RunWith(RobolectricTestRunner::class)
class ListenerDispatcherTest {
    /**
     * Every callback under test appends a short line here; asserts compare the whole list, so both
     * the order and the count of calls matter.
     */
    private val log = ArrayList<String>()
    /**
     * A getter, so VelratoAppBase.prefs is read again on every access instead of being captured
     * once.
     */
    private val prefs get() = VelratoAppBase.prefs
    /**
     * Built and set up on first use; JUnit makes a new test instance per method, so each test gets
     * its own activity as context and host for dialogs and presenters.
     */
    private val activity by lazy { Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get() }
    /**
     * Shared granted and denied results fed to the permission cases.
     */
    private val yes = PermissionResult(true)
    private val no = PermissionResult(false)

    /** Hands [value] to the dispatcher as an rx stream's Action1. */
    private fun emit(value: Any?, d: ListenerDispatcher) {
        // Observable.just delivers on subscribe in the calling thread, so the dispatcher has
        // finished by the time emit returns and the caller can assert at once.
        Observable.just(value).subscribe(d)
    }

    /**
     * Creates and fully sets up an activity of the given type for cases that need a live screen.
     */
    private fun <T : Activity> screen(c: Class<T>) = Robolectric.buildActivity(c).setup().get()

    @Test
    fun permissionResultsReachTheirCallbacks() {
        // Case 0 with two actions runs the first on a granted result and the second on a denied
        // one, giving "granted" then "denied".
        for (r in listOf(yes, no)) emit(r, ListenerDispatcher({ log += "granted" }, { log += "denied" }, 0))
        val requester = PermissionRequester()
        val results = PublishSubject.create<PermissionResult>()
        // Case 1 wraps an Action1 and the requester, and its subscription goes into the
        // requester's list; the asserted log shows only the granted result reaches the action.
        requester.subscriptions.add(results.subscribe(ListenerDispatcher(Action1<PermissionResult> { log += "action ${it.isGranted}" }, requester, 1)))
        results.onNext(yes)
        results.onNext(no)
        val request = object : PermissionRequest() {
            override fun getOrigin() = Uri.parse("https://club.example")
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE)
            override fun grant(resources: Array<String?>) { log += "grant ${resources.toList()}" }
            override fun deny() {}
        }
        // Case 2 grants only the one named resource, though the request asks for video and audio;
        // the denied result adds nothing to the log.
        for (r in listOf(yes, no)) emit(r, ListenerDispatcher(request, PermissionRequest.RESOURCE_VIDEO_CAPTURE, 2))
        val geo = GeolocationPermissions.Callback { origin, allow, retain -> log += "geo $origin $allow $retain" }
        // Case 3 passes the result to both the allow and the retain flag, so yes logs "true true"
        // and no logs "false false" for the given origin.
        for (r in listOf(yes, no)) emit(r, ListenerDispatcher(geo, "club.example", 3))
        // Case 7 runs the action once, for the granted result; afterwards the latest alert dialog
        // is a showing one titled "Turn on location".
        for (r in listOf(yes, no)) emit(r, ListenerDispatcher({ log += "scan" }, DeviceConnectionBottomSheetContent(activity), 7))
        assertEquals(listOf("granted", "denied", "action true", "grant [${PermissionRequest.RESOURCE_VIDEO_CAPTURE}]",
            "geo club.example true true", "geo club.example false false", "scan"), log)
        assertEquals("Turn on location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        val gps = screen(GpsTrackerActivity::class.java)
        val model = GpsTrackingViewModel(PermissionRequester())
        // Case 8: a grant sets the model's location flag and leaves the tracker running; the
        // denial that follows finishes the tracker screen.
        emit(yes, ListenerDispatcher(model, gps, 8))
        assertTrue(model.isLocationPermissionGranted && !gps.isFinishing)
        emit(no, ListenerDispatcher(model, gps, 8))
        assertTrue(gps.isFinishing)

        // Cleared so the next assert lists only the Bluetooth scanner calls.
        log.clear()
        val presenter = NeoHealthConnectionOverviewPresenter(activity, object : NeoHealthConnectionOverviewPresenter.View {
            override fun showOnyxSeScannerDialog(dialog: OnyxSeDeviceScannerDialog?) { log += "onyx $dialog" }
            override fun showScannerDialog(dialog: BLEDeviceScannerDialog?) { log += "ble ${dialog?.scanFilterName} $dialog" }
            override fun showPermissionDeniedMessage() { log += "denied" }
        })
        // Case 13 with an Onyx SE device and a grant shows the Onyx scanner, passing the dialog
        // the presenter keeps in onyxSeScannerDialog.
        emit(yes, ListenerDispatcher(BluetoothDevice(BluetoothDevice.Model.ONYX_SE, null, 0, null), presenter, 13))
        // A Beat device with a grant opens the generic BLE scanner, whose filter name is the
        // device name "Beat".
        emit(yes, ListenerDispatcher(BluetoothDevice(BluetoothDevice.Model.BEAT, "Beat", 89, UUID.randomUUID()), presenter, 13))
        val beat = BluetoothDevice(BluetoothDevice.Model.BEAT, "Beat", 89, null)
        // Two denied results for the Beat, this one at the test's current SDK level and the next
        // at SDK 30, add exactly one "denied" line between them.
        emit(no, ListenerDispatcher(beat, presenter, 13))
        // SDK_INT is changed through reflection to reach the version-dependent branch; the finally
        // block sets it to 35 even if the emit throws, so later code does not keep seeing 30.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        try {
            emit(no, ListenerDispatcher(beat, presenter, 13))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
        // The expected strings embed the presenter's own dialog fields, so this also checks that
        // the dialogs shown are the ones it stores.
        assertEquals(listOf("onyx ${presenter.onyxSeScannerDialog}", "ble Beat ${presenter.scannerDialog}", "denied"), log)
    }

    @Test
    fun profileChangesAndHeartRateReadings() {
        // A showing progress dialog handed to the email dialog; the assert below checks that the
        // dispatch closes it as well.
        val progress = Dialog(activity).apply { show() }
        val email = EditUserEmailDialog(activity).apply { progressDialog = progress; listener = EditUserEmailDialog.Listener { log += prefs.getString("profile.email")!! }; show() }
        // Case 4 with a null emission: the listener reads the address from prefs, so the
        // dispatcher must store it before calling the listener for the log to hold it.
        emit(null, ListenerDispatcher(email, "ann@example.com", 4))
        val name = EditUsernameDialog(activity).apply { listener = EditUsernameDialog.Listener { log += prefs.getString("profile.username")!! }; show() }
        // Case 5 does the same for the username and closes the name dialog.
        emit(null, ListenerDispatcher(name, "ann", 5))
        assertFalse(progress.isShowing || email.isShowing || name.isShowing)

        val controller = OpenBluetoothHeartRateController().apply { listener = OpenBluetoothHeartRateController.Listener { log += "bpm $it" } }
        // Heart-rate readings: with flag bit 0 set the rate is 16 bits, little-endian 0x5A, 0x01 =
        // 0x015A = 346; with it clear only one byte is read, 0x5A = 90.
        for (flags in listOf<Byte>(1, 0)) {
            val reading = BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0).apply { setValue(byteArrayOf(flags, 0x5A, 0x01)) }
            // Case 6 takes no first argument; it reads the characteristic and reports the rate to
            // the controller's listener.
            emit(reading, ListenerDispatcher(null, controller, 6))
        }
        assertEquals(listOf("ann@example.com", "ann", "bpm 346", "bpm 90"), log)
    }

    @Test
    fun navigationMapAndAccessResults() {
        val handler = DeeplinkHandler(object : DeeplinkHandler.Navigator {
            override fun openPlanDefinitionDetail(planDefinitionLocalId: Long, date: Timestamp) { log += "plan $planDefinitionLocalId" }
            override fun openWorkoutOverview(config: WorkoutOverviewActivity.Config) { log += "overview ${config.goals}" }
        })
        val goals = Ref.ObjectRef<List<String>>()
        // The dispatcher gets the Ref before its element is set, so case 9 reads the goals when it
        // runs, not when it is built.
        val onPlan = ListenerDispatcher(handler, goals, 9)
        goals.element = listOf("strength")
        // The plan detail opens by the last constructor value, 3, not by 7, as the "plan 3" entry
        // shows.
        emit(PlanDefinition(7, "Legs", emptyList(), 3), onPlan)
        // A null plan falls back to the workout overview, whose config carries the goals from the
        // Ref.
        emit(null, onPlan)

        // Two barcodes written straight into the table so case 10 has rows to show.
        Virtuagym.instance.database.writableDatabase.execSQL("INSERT INTO checkin_barcode (code) VALUES ('A1'), ('B2')")
        val dialog = Dialog(activity).apply { show() }
        // Case 10 shows the stored codes through the presenter's view and dismisses the dialog.
        emit(null, ListenerDispatcher(dialog, CheckInBarcodesPresenter(object : CheckInBarcodesPresenter.View {
            override fun showBarcodes(codes: List<String>) { log += "codes $codes" }
        }), 10))
        assertFalse(dialog.isShowing)

        // Only created, not set up, before case 11 runs against it.
        val finder = Robolectric.buildActivity(ClubFinderActivity::class.java).get()
        // A club moves the camera to its coordinates at zoom 11 and leaves clustering off at
        // first.
        emit(Club(7, "Downtown", 52.37 to 4.89), ListenerDispatcher(null, finder, 11))
        val atClub = finder.googleMap.cameraPosition
        assertEquals(listOf(52.37, 4.89, 11.0), listOf(atClub.target.latitude, atClub.target.longitude, atClub.zoom.toDouble()))
        assertFalse(finder.clusterManager!!.enabled)
        // Clustering is on once the main looper has idled 800 ms.
        shadowOf(finder.mainLooper).idleFor(Duration.ofMillis(800))
        assertTrue(finder.clusterManager!!.enabled)
        // With no club, case 11 moves the camera to a fixed fallback position at zoom 4.
        emit(null, ListenerDispatcher(null, finder, 11))
        val fallback = finder.googleMap.cameraPosition
        assertEquals(listOf(48.85341, 2.3488, 4.0), listOf(fallback.target.latitude, fallback.target.longitude, fallback.zoom.toDouble()))

        val access = CmaCustomAccessPresenter(object : CmaCustomAccessPresenter.AccessView {
            override val activity: Activity get() = this@ListenerDispatcherTest.activity
            override fun hideLoader() { log += "hide" }
            override fun showAccessDenied() { log += "denied" }
            override fun showError(message: String) { log += message }
            override fun showAccessMessage(message: String?) { log += "message $message" }
            override fun showConnectionError() { log += "offline" }
        })
        // Case 12 per response: the first calls only the match action; the next three hide the
        // loader and then show denied, a login error or the response's message; null hides the
        // loader and reports a connection error.
        for (r in listOf(AccessResponse(true, true, true, null), AccessResponse(false, true, true, null), AccessResponse(false, false, true, null),
            AccessResponse(false, false, false, "Closed today"), null)) emit(r, ListenerDispatcher({ log += "match" }, access, 12))
        assertEquals(listOf("plan 3", "overview [strength]", "codes [A1, B2]", "match", "hide", "denied", "hide",
            "You could not be logged in. Please check your e-mail address and password.", "hide", "message Closed today", "hide", "offline"), log)
    }

    @Test
    fun weightsCopiedAndPlanAdded() {
        // Three editable sets with no weight yet; the presenter fills them in place, so this same
        // list is checked afterwards.
        val sets = List(3) { ActivityDiaryDayItem.EditableSet(null) }
        val items = listOf(ActivityDiaryDayItem(1, ActivityDiaryDayItem.EditableData(sets)))
        val presenter = TrainingDetailsPresenter(ContextProvider(activity), object : TrainingDetailsPresenter.View {
            override fun showItems(items: List<ActivityDiaryDayItem>) { log += "items ${items.size}" }
            override fun showMessage(message: String) { log += message }
        })
        fun info(vararg kg: Float) = ActivityInfo(DiaryActivity(1, 5, null).apply { this.sets = kg.map { ActivitySet(Weight(it, WeightUnit.KG)) } }, null)
        // Case 14 with only a zero weight in history changes nothing and logs nothing.
        emit(listOf(info(0f)), ListenerDispatcher(presenter, items, 14))
        assertEquals(emptyList<String>(), log)
        // Weights copy by position: 20 goes to the first set, the 0 leaves the second null, and
        // the third stays null since history has no third set; then a message and a refresh of the
        // one item.
        emit(listOf(info(20f, 0f)), ListenerDispatcher(presenter, items, 14))
        assertEquals(listOf(20f, null, null), sets.map { it.weight?.value })
        assertEquals(listOf("The weights were filled in from your previous workouts.", "items 1"), log)
        // The changed items are kept on the presenter as unsaved.
        assertEquals(items, presenter.unsavedItems)

        log.clear()
        // Weight tracking is switched on before the plan is added, as the workout presenter reads
        // this setting through isWeightTrackingEnabled.
        prefs.setBoolean(WorkoutDetailPresenter.KEY_WEIGHT_TRACKING, true)
        val day = Timestamp.now()
        val workout = WorkoutDetailPresenter(object : WorkoutDetailPresenter.View {
            override fun selectedDate() = day
            override fun showUserWeightsApplied(count: Int) { log += "weights $count" }
            override fun hideLoader() { log += "hide" }
            override fun showPlanAdded(planId: Long) { log += "added $planId" }
        }, ScheduleWorkout(), AnalyticsInteractor())
        val weights = listOf(UserWeight(day, 80f, WeightUnit.KG), UserWeight(day, 81f, WeightUnit.KG))
        // Each plan goes through MultiCaseFunc1 case 15 and then dispatcher case 16; across the
        // null and the Legs plan the log gets exactly the three entries asserted below.
        for (plan in listOf(null, PlanDefinition(7, "Legs", emptyList()))) {
            // The cast lets the Func1 fit flatMap over Any? values.
            Single.just<Any?>(plan).flatMap(MultiCaseFunc1(weights, workout, 15) as Func1<Any?, Single<Any?>>)
                .subscribe(ListenerDispatcher(workout, weights, 16))
        }
        assertEquals(listOf("weights 2", "hide", "added 1"), log)
        // Exactly one analytics event is tracked over both plans: adding the workout, with the
        // plan's name and id.
        val (event, parameters) = workout.analyticsInteractor.tracked.single()
        assertEquals(AnalyticsEvent.ACTION_ADD_WORKOUT, event)
        assertEquals(mapOf(AnalyticsParameterEvent.CONTENT_NAME to "Legs", AnalyticsParameterEvent.CONTENT_ID to "7"), parameters)
    }

    @Test
    fun bookedFlowAfterAnEventAction() {
        // A local API server supplies the event; it is destroyed in finally so a failing assert
        // does not leave it running.
        val server = startApiServer().first
        try {
            val intent = Intent(Virtuagym.instance, ScheduleEventDetailActivity::class.java).putExtra("event_guid", "yoga-1").putExtra("club_id", 7L)
            val screen = Robolectric.buildActivity(ScheduleEventDetailActivity::class.java, intent).setup().get()
            val presenter = screen.presenter
            val loader = screen.findViewById<View>(R.id.loader)!!
            // Waits until the event is loaded and the first loader is gone, so the checks below
            // see only what the dispatches do.
            waitFor { presenter.event != null && !loader.isShown }
            // Sync count taken before the loop so only syncs started by the two dispatches are
            // compared.
            val syncs = presenter.syncWorkerManager.started.size
            for (flow in listOf(Flow.EVENT_CANCELLED, Flow.EVENT_BOOKED)) {
                // Loader made visible again so the GONE check proves each dispatch hides it.
                loader.visibility = View.VISIBLE
                // Case 15 with a Flow on a Single success updates the status text for the
                // cancellation and then the booking.
                Single.just<Any?>(null).subscribe(ListenerDispatcher(presenter, flow, 15))
                log += "${screen.findViewById<TextView>(R.id.status)!!.text} ${loader.visibility == View.GONE}"
            }
            assertEquals(listOf("Cancelled: Morning Yoga true", "Booked: Morning Yoga true"), log)
            // Each of the two flows starts one activity sync.
            assertEquals(listOf("activity", "activity"), presenter.syncWorkerManager.started.drop(syncs))
            // Only one join-class event across both flows, named after the class.
            val joins = presenter.analyticsInteractor.tracked.filter { it.first == AnalyticsEvent.ACTION_JOIN_CLASS }
            assertEquals(listOf("Morning Yoga"), joins.map { it.second[AnalyticsParameterEvent.CONTENT_NAME] })
        } finally {
            server.destroy()
        }
    }

    @Test
    fun purchaseAcknowledgement() {
        // User id 42 ends up in the stored developer payload checked below.
        prefs.setInt("profile.user_id", 42)
        val pro = BecomeProInteractor(UserDetails(), IABPaymentDataMapper(), AnalyticsInteractor(), SyncWorkerManager())
        pro.listener = object : BecomeProInteractor.Listener {
            override fun onPurchaseSucceeded() { log += "ok" }
            override fun onPurchaseFailed() { log += "failed" }
        }
        val purchase = Purchase("""{"orderId":"o-1","productId":"pro_year"}""")
        // Seven non-zero acknowledge codes give four failure callbacks, no other log line, and
        // leave pro membership off.
        for (code in listOf(1, 2, 7, 3, 4, 5, 6)) ListenerDispatcher(pro, purchase, 0).onAcknowledgePurchaseResponse(BillingResult().apply { a = code })
        assertEquals(List(4) { "failed" }, log)
        assertFalse(prefs.hasProMembership())
        // Code 0 succeeds: success callback, pro membership granted, payment JSON stored, purchase
        // tracked and one payment sync started.
        ListenerDispatcher(pro, purchase, 0).onAcknowledgePurchaseResponse(BillingResult().apply { a = 0 })
        assertEquals("ok", log.last())
        assertTrue(prefs.hasProMembership())
        val stored = JSONObject(prefs.getString("profile.prefs_profile_payment_data")!!)
        // The payload is "pro_subscription_" followed by the user id 42 set above.
        assertEquals(listOf("o-1", "pro_subscription_42"), listOf(stored.getString("orderId"), stored.getString("developerPayload")))
        assertEquals(AnalyticsEvent.ACTION_PRO_MEMBERSHIP_PURCHASED to mapOf(AnalyticsParameterEvent.CONTENT_NAME to "pro_year"), pro.analyticsInteractor.tracked.single())
        assertEquals(listOf("iab_payment"), pro.syncWorkerManager.started)
    }

    @Test
    fun configReviewAndPushTokenTasks() {
        // Fetch metadata kept in its own preferences file so the stored status and time can be
        // read after each task.
        val metadata = ConfigMetadataClient(activity.getSharedPreferences("rc", 0))
        // One success, one throttled failure and one other failure, in that order.
        val fetches = listOf(null, FirebaseRemoteConfigFetchThrottledException("later"), IllegalStateException("offline"))
        for ((i, failure) in fetches.withIndex()) {
            val source = TaskCompletionSource<Any?>()
            // Case 0 continues each fetch task with the fetch handler and a time of 1000 plus the
            // loop index.
            source.task.continueWith(ListenerDispatcher(ConfigFetchHandler(metadata), Date(1000L + i), 0))
            if (failure == null) source.setResult("fetched") else source.setException(failure)
            log += "${metadata.preferences.getInt("last_fetch_status", 0)} ${metadata.preferences.getLong("last_fetch_time_in_millis", 0)}"
        }
        // Status -1 after the success, 2 after throttling and 1 after the other failure; the time
        // stays 1000 throughout, so only the successful fetch stores its time.
        assertEquals(listOf("-1 1000", "2 1000", "1 1000"), log)

        var launches = 0
        val manager = object : ReviewManager {
            override fun launchReviewFlow(activity: Activity, reviewInfo: ReviewInfo): Task<Void> =
                TaskCompletionSource<Void>().apply { launches++; setResult(null) }.task
        }
        for (ok in listOf(false, true)) {
            val request = TaskCompletionSource<Any?>()
            // Case 0 on a ReviewManager launches the review flow only when the request succeeds,
            // and only then stores the launch time.
            request.task.addOnCompleteListener(ListenerDispatcher(manager, activity, 0))
            if (ok) request.setResult(ReviewInfo()) else request.setException(IllegalStateException("no review"))
            // launches counts across both rounds, so 1 in the second round means exactly one
            // launch overall.
            assertEquals(if (ok) 1 else 0, launches)
            assertEquals(ok, prefs.getLong(TaskListenerDispatcher.KEY_REVIEW_FLOW_TIME, 0) > 0)
        }

        val mapper = DeviceRegistrationDataMapper()
        // Registering stores the Firebase messaging token, which loadDeviceRegistration then
        // returns.
        assertEquals(FirebaseMessaging.getInstance().token.result, mapper.register().map { mapper.loadDeviceRegistration().token }.toBlocking().value())
    }

    @Test
    fun libraryCallbackBodies() {
        // Three stored events for the uploader cases.
        val uploader = Uploader().apply { eventStore.events.addAll(listOf("e1", "e2", "e3")) }
        val guard = object : SynchronizationGuard {
            override fun <T> runCriticalSection(section: SynchronizationGuard.CriticalSection<T>): T = synchronized(this) { section.execute() }
        }
        // Case 2 inside the critical section returns null; with the next call it leaves only "e2",
        // so the listed events are removed.
        assertNull(guard.runCriticalSection(ListenerDispatcher(uploader, listOf("e1", "e3"), 2)))
        // Case 0 with a map records each count as dropped under the key followed by
        // "/INVALID_PAYLOD".
        guard.runCriticalSection(ListenerDispatcher(uploader, mapOf("fitness" to 2), 0))
        assertEquals(listOf("e2"), uploader.eventStore.events)
        assertEquals(mapOf("fitness/INVALID_PAYLOD" to 2L), uploader.clientHealthMetricsStore.dropped)

        val time = EventTime()
        // The collector holds the event time under key 3, which onEvents checks below.
        val collector = DefaultAnalyticsCollector().apply { eventTimes.put(3, time) }
        val player = object : Player {}
        // The set's end-of-iteration callback is the collector dispatcher; the asserts below show
        // each listener's onEvents runs once per sent event with the collector's event times.
        val listeners = ListenerSet<Any?>(ListenerDispatcher(collector, player, 0))
        listeners.add(object : AnalyticsListener {
            override fun onMetadata(eventTime: EventTime, metadata: Metadata) { log += "metadata" }
            override fun onTrackSelectionParametersChanged(eventTime: EventTime, parameters: TrackSelectionParameters) { log += "parameters" }
            override fun onTracksInfoChanged(eventTime: EventTime, tracksInfo: TracksInfo) { log += "tracks" }
            override fun onVideoSizeChanged(eventTime: EventTime, videoSize: VideoSize) { log += "size ${videoSize.width}" }
            override fun onVideoSizeChanged(eventTime: EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                log += "size $width $height $unappliedRotationDegrees $pixelWidthHeightRatio"
            }
            override fun onAvailableCommandsChanged(eventTime: EventTime, availableCommands: Player.Commands) { log += "commands" }
            override fun onPlaybackParametersChanged(eventTime: EventTime, playbackParameters: PlaybackParameters) { log += "playback" }
            override fun onCues(eventTime: EventTime, cues: List<Cue>) { log += "cues ${cues.size}" }
            override fun onDeviceInfoChanged(eventTime: EventTime, deviceInfo: DeviceInfo) { log += "device" }
            override fun onEvents(player: Player, events: AnalyticsListener.Events) {
                if (events.eventTimes[3] === time && events.flags.contains(3)) log += "events"
            }
        })
        // Pairs of case number and payload; each case calls the matching AnalyticsListener method
        // with the shared event time.
        val events = listOf(4 to Metadata(), 5 to TrackSelectionParameters(), 7 to TracksInfo(), 8 to VideoSize(640, 360, 90, 1f),
            9 to Player.Commands(), 10 to PlaybackParameters(), 11 to listOf(Cue()), 12 to DeviceInfo())
        // Kind 8 calls both onVideoSizeChanged overloads, so eight events give nine lines plus
        // eight "events".
        for ((kind, value) in events) listeners.sendEvent(3, ListenerDispatcher(time, value, kind))
        assertEquals(listOf("metadata", "parameters", "tracks", "size 640", "size 640 360 90 1.0", "commands", "playback", "cues 1", "device"),
            log.filter { it != "events" })
        assertEquals(8, log.count { it == "events" })

        val group = TrackGroup(Format("en"), Format("de"))
        // Case 13 with preferred language "de" marks only the "de" format eligible: false, then
        // true.
        val text = ListenerDispatcher(DefaultTrackSelector.Parameters(), "de", 13).create(2, group, intArrayOf(4, 4))
        // Case 0 with an int array, over support values 4 and 3, marks only the first track
        // eligible: true, then false.
        val video = ListenerDispatcher(DefaultTrackSelector.Parameters(), intArrayOf(0), 0).create(0, group, intArrayOf(4, 3))
        assertEquals(listOf(false, true, true, false), (text + video).map { it.eligible })

        val toolbar = View(activity)
        // Case 0 sets the toolbar's elevation from the scroll view's position.
        val scroll = NestedScrollView(activity).apply { setOnScrollChangeListener(ListenerDispatcher(toolbar, this, 0)) }
        scroll.scrollTo(0, 40)
        // A scroll of 40 gives 4 dp converted by screen density; back at 0 the elevation drops to
        // 0.
        assertEquals(4f * activity.resources.displayMetrics.density, toolbar.elevation)
        scroll.scrollTo(0, 0)
        assertEquals(0f, toolbar.elevation)

        val provider = ProcessCameraProvider()
        // Case 0 completes the future with the provider itself.
        assertSame(provider, CallbackToFutureAdapter.getFuture(ListenerDispatcher(provider, CameraX(), 0)).get())

        val zoom = Config.Option.create<Float>("camera.zoom", Float::class.java)
        val config = object : Config {
            override fun <T> retrieveOption(option: Config.Option<T>): T = 2.5f as T
        }
        val builder = CaptureRequestOptions.Builder()
        // Case 0 copies the matched option's value from the config into the builder and returns
        // true.
        assertTrue(ListenerDispatcher(builder, config, 0).onOptionMatched(zoom))
        assertEquals(mapOf(zoom to 2.5f), builder.options)

        val player2 = Robolectric.buildActivity(BrightcovePlayerActivity::class.java).get()
        // Case 0 on a player event restores the playback position from the saved bundle.
        ListenerDispatcher(player2, Bundle().apply { putLong("playback_position", 42_000) }, 0).processEvent(Event())
        assertEquals(42_000L, player2.playbackPosition)
    }
}
