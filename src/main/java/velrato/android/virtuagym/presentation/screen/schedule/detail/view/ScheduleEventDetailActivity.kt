/*
 * Shows one schedule event as the passive view of ScheduleEventDetailPresenter. onCreate fills the
 * presenter's dependencies, wires the buttons to presenter calls, attaches the view and starts the
 * load, and the presenter then drives the screen through the View callbacks below. Most notices go
 * into a single status line, and extra facts are appended to one details view. One action button
 * changes its label by the presenter's eventState. onDestroy cancels the presenter's coroutine
 * scope and Rx subscriptions. A recording heart-rate session holds the screen on back, and a COVID
 * confirmation result reloads the event.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.cancel
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton.ClubSharingButtonState
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.pro.legends.R

/** Shows one schedule event (extras: event guid, club id, subtitle) and lets the user book it and track it. */
class ScheduleEventDetailActivity : Activity(), ScheduleEventDetailPresenter.View {
    /**
     * Created with the activity; its dependencies are assigned in onCreate before attachView and
     * loadEventDetails are called.
     */
    val presenter = ScheduleEventDetailPresenter()

    /**
     * Read from the intent on each access; a missing guid yields an empty string rather than null.
     */
    override val eventGuid: String get() = intent.getStringExtra(EXTRA_EVENT_GUID).orEmpty()
    override val eventSubtitle: String? get() = intent.getStringExtra(EXTRA_SUBTITLE)
    /**
     * The extra is read untyped and parsed from its string form, so a Long, an Int or a numeric
     * String all work, and a missing or non-numeric value gives 0. Example: an Int extra 42
     * becomes "42", then 42L.
     */
    @Suppress("DEPRECATION")
    override val clubId: Long get() = intent.extras?.get(EXTRA_CLUB_ID)?.toString()?.toLongOrNull() ?: 0
    /**
     * Delegates to the presenter, so it stays null until the presenter holds an event.
     */
    override val event: ScheduleEvent? get() = presenter.event

    /**
     * Looks the view up on every call; with !!, an id missing from the layout throws
     * NullPointerException.
     */
    private fun text(id: Int) = findViewById<TextView>(id)!!
    /**
     * Getters rather than stored fields, so they are resolved only after setContentView has run.
     */
    private val actionButton get() = findViewById<Button>(R.id.action_button)!!
    private val clubSharingButton get() = findViewById<ClubSharingButton>(R.id.club_sharing_button)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the findViewById calls below, which otherwise find nothing and throw on
        // !!.
        setContentView(R.layout.activity_schedule_event_detail)
        val app = Virtuagym.instance
        // One instance is shared by the presenter and the session-settings interactor, so both see
        // the same paired device.
        val heartRateInteractor = BluetoothDeviceHeartRateInteractor(this)
        // App-wide objects come from Virtuagym.instance; the rest are created new for this screen.
        presenter.apply {
            resourceRetriever = ResourceRetriever(this@ScheduleEventDetailActivity)
            durationFormatter = DurationFormatter()
            permissionChecker = PermissionChecker(this@ScheduleEventDetailActivity)
            neoHealthBeat = NeoHealthBeat()
            scheduleEventRetrieveInteractor = app.scheduleEventRetrieveInteractor
            userDetails = app.userDetails
            clubFeatures = ClubFeatures()
            clubFeatureRepository = ClubFeatureRepository()
            clubEventSyncTask = app.clubEventSyncTask
            syncWorkerManager = app.syncWorkerManager
            clubRepository = ClubRepository()
            clubRequester = app.clubRequester
            activityCalorieCalculator = ActivityCalorieCalculator()
            navigator = Navigator(this@ScheduleEventDetailActivity)
            analyticsInteractor = app.analyticsInteractor
            networkDetector = NetworkDetector(this@ScheduleEventDetailActivity)
            externalActionHandler = ExternalActionHandler()
            bluetoothDeviceHeartRateInteractor = heartRateInteractor
            heartRateSessionStateHelper = HeartRateSessionStateHelper()
            androidActivity = this@ScheduleEventDetailActivity
            navigatorExternalDevices = NavigatorExternalDevices()
            heartRateCardioSessionInteractor = HeartRateCardioSessionInteractor()
            gpsCardioSessionInteractor = GpsCardioSessionInteractor()
            activityRepository = ActivityRepository()
            activityDataMapper = ActivityDataMapper()
            scheduleEventHeartRateSessionRetrieveInteractor = ScheduleEventHeartRateSessionRetrieveInteractor(heartRateInteractor)
        }
        // One listener serves every label the button shows (book, cancel, join the waiting list,
        // show the summary, finish); the presenter decides what each click means.
        actionButton.setOnClickListener { presenter.onActionButtonClicked() }
        findViewById<View>(R.id.leave_waiting_list_button)!!.setOnClickListener { presenter.leaveWaitingList() }
        // A session that records is not started again over its readings
        findViewById<View>(R.id.heart_rate_button)!!.setOnClickListener {
            // The click is dropped without any message.
            if (!presenter.heartRateSessionState.isRecording()) presenter.onStartHeartRateClicked()
        }
        clubSharingButton.setOnClickListener { presenter.startFitzone() }
        // The view is attached before the load, so the load's callbacks have a view to draw on.
        presenter.attachView(this)
        presenter.loadEventDetails()
    }

    override fun onDestroy() {
        // Done before super.onDestroy so pending coroutines and Rx work stop calling back into the
        // destroyed activity.
        presenter.presenterScope.cancel()
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While a session records, back is swallowed and a dialog offers to stop the workout. The
        // dialog has no negative button, so dismissing it keeps both the session and the screen.
        if (!presenter.heartRateSessionState.isRecording()) return super.onBackPressed()
        AlertDialog.Builder(this)
            .setTitle(R.string.schedule_stop_workout)
            .setPositiveButton(R.string.schedule_stop_workout_ok) { _, _ -> presenter.onStopWorkoutConfirmationOkClicked() }
            .show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to REQUEST_COVID_CONFIRMATION counts; any other result neither
        // sets the flag nor reloads.
        if (requestCode == REQUEST_COVID_CONFIRMATION && resultCode == RESULT_OK) {
            presenter.covidConfirmed = true
            // The flag is set first, so the reload already sees the rules as confirmed.
            presenter.loadEventDetails()
        }
    }

    /**
     * One line shared by errors, booking outcomes, heart-rate notices and the summary; each call
     * replaces the previous text.
     */
    private fun status(message: String?) {
        text(R.id.status).text = message
    }

    /**
     * Hides the view when value is null or empty, so passing null clears and hides it, as
     * hideEventNote and hideLink do.
     */
    private fun show(id: Int, value: CharSequence?) = text(id).apply {
        text = value
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Appends one line per call and makes the section visible; showDetailsSection empties it,
     * otherwise a second load would add its lines after the first load's.
     */
    private fun addDetail(detail: String) = text(R.id.details).apply { visibility = View.VISIBLE }.append(detail + "\n")

    /**
     * super also sets the window title; the on-screen title view then gets the same text.
     */
    override fun setTitle(title: String?) {
        super.setTitle(title)
        text(R.id.title).text = title
    }

    override fun showEventSubtitle(subtitle: String?) {
        show(R.id.subtitle, subtitle)
    }

    override fun showEventLoader() {
        findViewById<View>(R.id.loader)!!.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        findViewById<View>(R.id.loader)!!.visibility = View.GONE
    }

    override fun showContent() {
        findViewById<View>(R.id.content)!!.visibility = View.VISIBLE
    }

    override fun hideContent() {
        findViewById<View>(R.id.content)!!.visibility = View.GONE
    }

    /**
     * A null message falls back to the generic load-error string.
     */
    override fun showLoadError(message: String?) = status(message ?: getString(R.string.schedule_load_error))

    override fun showMessage(message: String) = status(message)

    /**
     * Only empties the text; the view becomes visible on the first addDetail.
     */
    override fun showDetailsSection() {
        text(R.id.details).text = ""
    }

    /**
     * Shown as the enum constant's name in lower case.
     */
    override fun showDifficulty(difficulty: Difficulty) = addDetail(difficulty.name.lowercase())

    override fun showCalories(calories: Int) = addDetail(getString(R.string.schedule_calories, calories))

    /**
     * A null label is formatted as an empty string.
     */
    override fun showRating(rating: Int, ratingLabel: String?) = addDetail(getString(R.string.schedule_rating, rating, ratingLabel.orEmpty()))

    override fun showActivityBadge() {
        text(R.id.badges).setText(R.string.schedule_badge_class)
    }

    override fun showCardioBadge() {
        text(R.id.badge_cardio).visibility = View.VISIBLE
    }

    override fun showDateAndDuration(timeOfDay: Timestamp, duration: Duration) {
        // Fixed pattern and Locale.US keep day and month names in English on any device language;
        // the device's default time zone applies.
        val time = SimpleDateFormat("EEE d MMM, HH:mm", Locale.US).format(Date(timeOfDay.toMillis()))
        // Minutes are truncated to Int, so a 45-minute Duration fills the second placeholder with
        // 45.
        text(R.id.date_duration).text = getString(R.string.schedule_duration, time, duration.toMinutes().toInt())
    }

    override fun showLocationName(locationName: String) {
        show(R.id.location, locationName)
    }

    /**
     * The total comes before the number of spots left in the format arguments.
     */
    override fun showSpotsLeft(totalSpots: Int, spotsLeft: Int) {
        show(R.id.spots, getString(R.string.schedule_spots_left, totalSpots, spotsLeft))
    }

    override fun showInstructors(instructors: List<ScheduleEvent.Instructor>) {
        // Names are joined with ", ", the joinToString default, and a null name adds an empty
        // entry. An empty list gives empty text, which hides the view.
        show(R.id.instructors, instructors.joinToString { it.name.orEmpty() })
    }

    override fun showDescription(description: String) {
        show(R.id.description, description)
    }

    override fun showEventNote(note: String) {
        show(R.id.note, note)
    }

    override fun hideEventNote() {
        show(R.id.note, null)
    }

    override fun showExternalLink(link: String) {
        show(R.id.link, link)
    }

    /**
     * Same as showExternalLink: the URL is shown as text in the link view.
     */
    override fun showExternalLinkButton(link: String) {
        show(R.id.link, link)
    }

    override fun hideLink() {
        show(R.id.link, null)
    }

    /**
     * Only the leave-waiting-list button is toggled here and in showBookingButtons; the action
     * button is handled by its own callbacks.
     */
    override fun showWaitingListButtons() {
        findViewById<View>(R.id.leave_waiting_list_button)!!.visibility = View.VISIBLE
    }

    override fun showBookingButtons() {
        findViewById<View>(R.id.leave_waiting_list_button)!!.visibility = View.GONE
    }

    /**
     * Clears and hides the button; showBookingAvailable or showBookingFinished makes it visible
     * again.
     */
    override fun resetActionButton() {
        actionButton.text = ""
        actionButton.visibility = View.GONE
    }

    override fun showBookingAvailable() {
        actionButton.visibility = View.VISIBLE
    }

    /**
     * Only sets the label, chosen by presenter.eventState rather than by the given event;
     * visibility comes from showBookingAvailable. Example: FULL gives schedule_join_waiting_list,
     * and any state not listed gives schedule_book.
     */
    override fun showBookableEvent(scheduleEvent: ScheduleEvent) {
        actionButton.setText(
            when (presenter.eventState) {
                ScheduleEventState.BOOKED, ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME -> R.string.schedule_cancel_booking
                ScheduleEventState.FULL -> R.string.schedule_join_waiting_list
                ScheduleEventState.COMPLETED_WITH_HEART_RATE -> R.string.schedule_show_summary
                else -> R.string.schedule_book
            }
        )
    }

    /**
     * Hides the button without clearing its label.
     */
    override fun showEmptyState() {
        actionButton.visibility = View.GONE
    }

    override fun showBookingFinished() {
        actionButton.setText(R.string.schedule_finish_workout)
        actionButton.visibility = View.VISIBLE
    }

    /**
     * The loader is shown as a disabled action button, so repeated clicks are blocked until
     * hideActionLoader enables it again.
     */
    override fun showActionLoader() {
        actionButton.isEnabled = false
    }

    override fun hideActionLoader() {
        actionButton.isEnabled = true
    }

    /**
     * Any flow other than EVENT_BOOKED is reported as a cancellation, with the event title in the
     * message.
     */
    override fun showEventFlow(flow: Flow, scheduleEvent: ScheduleEvent) = status(
        getString(if (flow == Flow.EVENT_BOOKED) R.string.schedule_event_booked else R.string.schedule_event_cancelled, scheduleEvent.title)
    )

    /**
     * The reason is read from the field only when the positive button is pressed and may be empty.
     * With no negative button, dismissing the dialog leaves the booking as it is.
     */
    override fun showCancelConfirmation() {
        val reason = EditText(this)
        AlertDialog.Builder(this)
            .setTitle(R.string.schedule_cancel_reason)
            .setView(reason)
            .setPositiveButton(R.string.schedule_cancel_booking) { _, _ -> presenter.cancelEvent(reason.text.toString()) }
            .show()
    }

    override fun showCancelNotAllowed() = status(getString(R.string.schedule_cancel_not_allowed))

    override fun showNoNetworkError() = status(getString(R.string.schedule_no_network))

    /**
     * This screen draws nothing for the preview, event actions and attendance callbacks.
     */
    override fun showEventPreview(scheduleEvent: ScheduleEvent) {}

    override fun hideEventPreview() {}

    override fun showEventActions(scheduleEvent: ScheduleEvent) {}

    override fun setAttendanceVisible(isVisible: Boolean) {}

    override fun showHeartRateButton() {
        findViewById<View>(R.id.heart_rate_button)!!.visibility = View.VISIBLE
    }

    override fun hideHeartRateButton() {
        findViewById<View>(R.id.heart_rate_button)!!.visibility = View.GONE
    }

    override fun showHeartRateStartingSoon() = status(getString(R.string.schedule_heart_rate_soon))

    override fun showTooEarlyMessage(message: String) = status(message)

    override fun showBluetoothNotConnected() = status(getString(R.string.schedule_bluetooth_off))

    /**
     * The view calls straight back into the presenter, so a connected device starts the session
     * without any user action.
     */
    override fun onHeartRateDeviceConnected() = presenter.startHeartRateSession()

    override fun showDeviceName(deviceName: String?) {
        show(R.id.device_name, deviceName)
    }

    override fun showHeartRateStarted() = status(getString(R.string.schedule_heart_rate_started))

    override fun showHeartRateTimer(time: String) {
        text(R.id.heart_rate_timer).text = time
    }

    override fun showFitzoneButton() {
        // Only lifts the button out of INVISIBLE; a button already CONNECTED or DISCONNECTED keeps
        // its state.
        if (clubSharingButton.state == ClubSharingButtonState.INVISIBLE) clubSharingButton.state = ClubSharingButtonState.DISCONNECTED
    }

    override fun setClubSharingButtonState(state: ClubSharingButtonState) {
        clubSharingButton.state = state
    }

    override fun showClubSharingConnected(connected: Boolean) =
        setClubSharingButtonState(if (connected) ClubSharingButtonState.CONNECTED else ClubSharingButtonState.DISCONNECTED)

    override fun showSummary(trainingSession: TrainingSession?, overwrite: Boolean, note: String?) {
        // A null session leaves the status line unchanged.
        trainingSession ?: return
        status(
            getString(
                R.string.schedule_summary, presenter.durationFormatter.format(trainingSession.duration),
                trainingSession.averageHeartRate, trainingSession.maxHeartRate, trainingSession.distance.toInt()
            )
        )
    }

    companion object {
        const val EXTRA_EVENT_GUID = "event_guid"
        const val EXTRA_CLUB_ID = "club_id"
        const val EXTRA_SUBTITLE = "subtitle"
        /**
         * The request code that onActivityResult matches before marking the COVID rules as
         * confirmed.
         */
        const val REQUEST_COVID_CONFIRMATION = 33
    }
}
