/*
 * Presenter for the schedule event detail screen. loadEventDetails fetches one event by club id
 * and event guid and maps it to a ScheduleEvent, and onScheduleEventLoaded then fills the View
 * with details, booking or waiting-list buttons and heart-rate controls. Booking, cancelling and
 * waiting-list actions send a PUT request and then reload the event, so the screen is redrawn from
 * fresh data after each one. The shared state is the fields event, eventState, trainingSession,
 * fitzoneEnabled and covidConfirmed, plus the heart-rate state read live from the session
 * service's stateFlow. attachView must be called first, because it sets the view and starts a
 * one-second loop that keeps recomputing the time-based parts.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import android.app.Activity
import android.content.Intent

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.MarkActivitiesDoneByEventId
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.api.jsonModel.MapJsonModelsToEntities
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.json.ParseApiResponseToJsonModels
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.rxjava.GetOne
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.request.ClubApiRequestGet
import velrato.android.common.domain.api.club.requester.ClubRequester
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingButton
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleDayEventRequestGet
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventJoinWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveWaitinglistApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.CovidConfirmationActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import rx.Single
import rx.subscriptions.CompositeSubscription

import velrato.android.activity_core.domain.model.activity.Activity as DomainActivity
import velrato.android.virtuagym.pro.legends.R

/**
 * Dependencies arrive by field injection, so touching any lateinit field before injection has run
 * throws UninitializedPropertyAccessException.
 */
class ScheduleEventDetailPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Used only to build the too-early message in onStartHeartRateClicked.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    /**
     * Used only to format the elapsed heart-rate session time.
     */
    @Inject
    lateinit var durationFormatter: DurationFormatter
    /**
     * Read only through hasPermission, which decides whether the GPS tracking service is started,
     * stopped or given a launch intent.
     */
    @Inject
    lateinit var permissionChecker: PermissionChecker
    @Inject
    lateinit var neoHealthBeat: NeoHealthBeat

    /**
     * Contract the presenter drives. The inherited HeartRateSessionStateHelper.View is also passed
     * to the helper so it can observe the session and club sharing for this screen.
     */
    interface View : HeartRateSessionStateHelper.View {
        /**
         * Every load and every action request is sent with this guid, not with event.guid.
         */
        val eventGuid: String
        /**
         * Passed through unchanged to showEventSubtitle after each load.
         */
        val eventSubtitle: String?
        val clubId: Long
        /**
         * Read once in attachView to draw the header before the network load finishes. After that
         * the presenter works from its own event field.
         */
        val event: ScheduleEvent?

        fun finish()

        /**
         * The message is Throwable.message, so it may be null.
         */
        fun showLoadError(message: String?)

        fun showEventLoader()

        fun hideContent()

        /**
         * Called after a successful book or cancel with the event as it was before the reload that
         * follows.
         */
        fun showEventFlow(flow: Flow, scheduleEvent: ScheduleEvent)

        fun showDetailsSection()

        fun showActivityBadge()

        fun showCardioBadge()

        fun showEventNote(note: String)

        fun hideEventNote()

        fun showBookingAvailable()

        fun showInstructors(instructors: List<ScheduleEvent.Instructor>)

        /**
         * After each load, exactly one of these two is called, depending on whether eventState is
         * a waiting-list state.
         */
        fun showWaitingListButtons()
        fun showBookingButtons()

        /**
         * Called only for events with limited spots and more than 0 left. For example, 20 total
         * with 3 left is shown, while 0 left shows nothing.
         */
        fun showSpotsLeft(totalSpots: Int, spotsLeft: Int)

        fun showEventSubtitle(subtitle: String?)

        fun showLocationName(locationName: String)

        fun showDescription(description: String)

        fun showExternalLink(link: String)

        fun showDifficulty(difficulty: Difficulty)
        fun showCalories(calories: Int)

        fun showRating(rating: Int, ratingLabel: String?)

        fun showEventActions(scheduleEvent: ScheduleEvent)

        /**
         * The duration comes straight from the event; nothing here computes it from start and end.
         */
        fun showDateAndDuration(timeOfDay: Timestamp, duration: Duration)

        fun showContent()

        fun hideLoader()

        /**
         * Called from updateEventState under the preview rules described there.
         */
        fun showEventPreview(scheduleEvent: ScheduleEvent)

        fun hideEventPreview()

        fun hideActionLoader()

        fun showActionLoader()

        /**
         * This and showCancelConfirmation are the two outcomes of the cancel-limit check in
         * onActionButtonClicked.
         */
        fun showCancelNotAllowed()

        fun showCancelConfirmation()

        /**
         * Called at the start of every updateEventState, which means once per second while the
         * update loop runs and an event is loaded.
         */
        fun resetActionButton()

        fun showExternalLinkButton(link: String)

        fun showBookableEvent(scheduleEvent: ScheduleEvent)

        fun showNoNetworkError()

        fun showBookingFinished()

        /**
         * overwrite is true when an existing summary is reopened and false right after a new
         * session is created. trainingSession may be null on reopen.
         */
        fun showSummary(trainingSession: TrainingSession?, overwrite: Boolean, note: String?)

        fun showFitzoneButton()

        fun showBluetoothNotConnected()

        /**
         * Receives the formatted elapsed time, or "00:00" before the first heart-rate sample.
         */
        fun showHeartRateTimer(time: String)

        fun setAttendanceVisible(isVisible: Boolean)

        fun showHeartRateStarted()

        fun setClubSharingButtonState(state: ClubSharingButton.ClubSharingButtonState)

        fun hideLink()

        fun showHeartRateStartingSoon()

        /**
         * Shown whenever updateBookingState decides the event is not bookable.
         */
        fun showEmptyState()

        fun showMessage(message: String)

        fun setTitle(title: String?)

        /**
         * Informs the view that the workout session start failed because it's not within the allowed time range
         */
        fun showTooEarlyMessage(message: String)
    }

    /**
     * Success path of loadEventDetails, which also runs again after every action reload. It stores
     * the event, looks up the matching activity and the feature flag in parallel, and then redraws
     * every section.
     */
    fun onScheduleEventLoaded(scheduleEvent: ScheduleEvent) {
        event = scheduleEvent

        // Both async lookups run as children of this coroutine. awaitAll holds all view work until
        // both finish, so the calorie and club-sharing decisions below see their results.
        presenterScope.launch {
            // Written inside the async block and read after awaitAll.
            var activity: DomainActivity? = null

            val activityQuery = async {
                activity = activityRepository.findByEventId(scheduleEvent.guid, userDetails.userId)
            }
            val fitzoneEnabledQuery = async {
                fitzoneEnabled = clubFeatureRepository.isFeatureEnabled(view.clubId, ClubFeatureOption.FITZONE)
            }
            listOf(activityQuery, fitzoneEnabledQuery).awaitAll()

            // Copied into a val because a captured var cannot be smart-cast to non-null.
            val loadedActivity = activity
            if (loadedActivity != null) {
                // Assigned only when an activity exists, so a session found by an earlier load
                // stays in place otherwise. hasTrainingSession becomes true only when that session
                // has a remoteId.
                trainingSession = TrainingSessionRepository.findByActivities(listOf(loadedActivity)).firstOrNull()
                scheduleEvent.hasTrainingSession = trainingSession?.remoteId != null
            }

            view.hideLoader()
            view.showContent()

            // Redraws the title, cardio badge and note, which attachView may already have drawn
            // from view.event.
            showEventDetails(scheduleEvent)

            // Clubs with limited features get no details section, difficulty or calories.
            if (!clubFeatures.hasLimitedFeatures()) {
                // Show information.
                view.showDetailsSection()

                if (scheduleEvent.difficulty != null) {
                    view.showDifficulty(scheduleEvent.difficulty!!)
                }
                // The estimate is computed from the user's weight, the event duration in minutes
                // and the activity definition's MET. A calories value on the loaded activity takes
                // precedence over that estimate.
                if (scheduleEvent.activityDefinition != null) {
                    val expected = activityCalorieCalculator.calculateCalories(userDetails.weight.value,
                        scheduleEvent.duration.toMinutes(),
                        scheduleEvent.activityDefinition!!.met)
                    val calories = activity?.calories ?: expected
                    view.showCalories(calories)
                }
            }

            view.showActivityBadge()
            view.showDateAndDuration(scheduleEvent.startTime, scheduleEvent.duration)
            // Internal links, and any link on a heart-rate-supported event, get a button. Other
            // links are shown plainly. With no link at all the link area is hidden.
            if (scheduleEvent.externalLink != null) {
                if (scheduleEvent.externalLink!!.isInternal || scheduleEvent.isHeartRateSupported) {
                    view.showExternalLinkButton(scheduleEvent.externalLink!!.url)
                } else {
                    view.showExternalLink(scheduleEvent.externalLink!!.url)
                }
            } else {
                view.hideLink()
            }
            // When the event has no location name, the club name is used instead. Members read it
            // from the local club table; non-members fetch the club over the API.
            if (!scheduleEvent.locationName.isNullOrEmpty()) {
                view.showLocationName(scheduleEvent.locationName!!)
            } else {
                if (userDetails.isMemberOfClub(view.clubId)) {
                    // Builds a select of name from club where id equals the view's club id. An
                    // empty cursor yields "", which is still passed to showLocationName.
                    val builder = SqlQueryBuilder()
                    builder.select("name")
                    builder.from("club")
                    builder.where("id")
                    builder.isEqualTo(view.clubId)
                    val query = builder.build()
                    // Kept in subscriptions together with the other Rx work of this presenter.
                    subscriptions.add(
                        SelectDatabaseOperation(query).execute()
                            .map { cursor ->
                                if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow("name")) else ""
                            }
                            .applySchedulers()
                            .subscribeOnSuccess { clubName ->
                                view.showLocationName(clubName)
                            }
                    )
                } else {
                    // GetOne reduces the mapped list to one club, which may be null. In that case
                    // no location name is shown.
                    subscriptions.add(
                        clubRequester.executeRequest(ClubApiRequestGet(view.clubId))
                            .map(ParseApiResponseToJsonModels(clubRequester.apiResponseParserSingle))
                            .map(MapJsonModelsToEntities(clubRequester.clubMapper))
                            .map(GetOne())
                            .applySchedulers()
                            .subscribeOnSuccess { club ->
                                if (club != null) {
                                    view.showLocationName(club.name)
                                }
                            }
                    )
                }
            }

            // The spotsLeft!! dereference is reached only for events without unlimited spots,
            // because of the short-circuit &&.
            if (!scheduleEvent.hasUnlimitedSpots && scheduleEvent.spotsLeft!! > 0) {
                view.showSpotsLeft(scheduleEvent.totalSpots, scheduleEvent.spotsLeft!!)
            }
            val rating = scheduleEvent.rating
            if (rating != null) {
                // A rating that converts to 0 or less is not shown.
                val ratingValue = rating.toInt()
                if (ratingValue > 0) {
                    view.showRating(ratingValue, scheduleEvent.ratingLabel)
                }
            }
            if (scheduleEvent.instructors.isNotEmpty()) {
                view.showInstructors(scheduleEvent.instructors)
            }
            if (!scheduleEvent.description.isNullOrEmpty()) {
                view.showDescription(scheduleEvent.description!!)
            }

            // This must run before the when below, because it is what assigns the lateinit
            // eventState; reading it earlier would throw.
            updateEventState(scheduleEvent)

            // Check waiting list.
            when (eventState) {
                // The three waiting-list states switch the screen to the waiting-list buttons.
                // Every other state gets the booking buttons.
                ScheduleEventState.ON_WAITING_LIST_FULL,
                ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
                ScheduleEventState.ON_WAITING_LIST_BOOKABLE,
                -> view.showWaitingListButtons()
                else -> view.showBookingButtons()
            }

            updateHeartRateSection(scheduleEvent)

            // The club sharing button reflects the websocket connection when a heart rate session can be started
            var clubSharingButtonState = ClubSharingButton.ClubSharingButtonState.INVISIBLE
            // fitzoneEnabled was filled by the feature query above, so this check reflects the
            // current load.
            if (canStartHeartRateSession(scheduleEvent) && fitzoneEnabled) {
                clubSharingButtonState =
                    if (heartRateSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                        ClubSharingButton.ClubSharingButtonState.CONNECTED
                    } else {
                        ClubSharingButton.ClubSharingButtonState.DISCONNECTED
                    }
            }
            view.setClubSharingButtonState(clubSharingButtonState)

            view.showEventSubtitle(view.eventSubtitle)

            /*
             * Track currently viewed schedule detail page
             */
            if (event != null) {
                val parameters = createAnalyticsParameters()
                // Because this method runs after each reload, the screen is tracked again after
                // every successful action.
                analyticsInteractor.trackScreen(AnalyticsScreen.SCHEDULE_EVENT_DETAIL, parameters)
            }
            // When covidConfirmed is true, booking resumes right after the load.
            // onBookEventClicked resets the flag before booking, so this fires once per
            // confirmation.
            if (covidConfirmed) {
                onBookEventClicked()
            }
        }
    }

    @Inject
    lateinit var scheduleEventRetrieveInteractor: ScheduleEventRetrieveInteractor
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var clubFeatureRepository: ClubFeatureRepository
    @Inject
    lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager
    @Inject
    lateinit var clubRepository: ClubRepository
    @Inject
    lateinit var clubRequester: ClubRequester
    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var externalActionHandler: ExternalActionHandler
    @Inject
    lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor
    @Inject
    lateinit var heartRateSessionStateHelper: HeartRateSessionStateHelper
    @Inject
    lateinit var androidActivity: Activity
    @Inject
    lateinit var navigatorExternalDevices: NavigatorExternalDevices
    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor
    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor
    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper
    @Inject
    lateinit var scheduleEventHeartRateSessionRetrieveInteractor: ScheduleEventHeartRateSessionRetrieveInteractor

    /**
     * Set only by attachView. Nearly every method reaches the view, so attachView must come first.
     */
    lateinit var view: View
    /**
     * Written only by onScheduleEventLoaded. It stays null until the first successful load, and
     * the !! uses elsewhere depend on that load having happened.
     */
    var event: ScheduleEvent? = null
    /**
     * Comes either from the activity lookup on load or from a newly recorded session. It feeds the
     * summary and canStartHeartRateSession.
     */
    var trainingSession: TrainingSession? = null

    /**
     * Assigned only in updateEventState. onActionButtonClicked and updateBookingState read it, so
     * updateEventState must have run at least once before they are used.
     */
    lateinit var eventState: ScheduleEventState
    /**
     * Public flag. Nothing in this class sets it to true; onBookEventClicked only resets it to
     * false.
     */
    var covidConfirmed = false
    val subscriptions = CompositeSubscription()

    /**
     * Stays false until the feature query in onScheduleEventLoaded completes.
     */
    var fitzoneEnabled = false
    var isLoaded = false
    /**
     * Holds the update loop started by attachView and is replaced on every attachView call.
     */
    var timeBasedViewJob: Job? = null

    /**
     * Compares whole seconds, so an event starting in the current second does not yet count as
     * past.
     */
    fun isEventInPast(scheduleEvent: ScheduleEvent): Boolean =
        scheduleEvent.startTime.toSeconds() < Timestamp.now().toSeconds()

    /**
     * Draws the header from view.event right away, then starts the per-second update loop in
     * presenterScope.
     */
    fun attachView(view: View) {
        this.view = view

        val viewEvent = view.event
        if (viewEvent != null) {
            showEventDetails(viewEvent)
        }

        timeBasedViewJob = presenterScope.launch {
            keepUpdatingTimeBasedViews()
        }
    }

    /**
     * Controls whether the GPS tracking service is started, stopped or given a launch intent.
     */
    fun hasPermission(): Boolean {
        return permissionChecker.hasLocationPermission()
    }

    /**
     * GET request for one event, parsed into JSON models. Only the first model is mapped to a
     * ScheduleEvent. An empty result makes first() throw inside the chain, so it reaches
     * showLoadError rather than onScheduleEventLoaded.
     */
    fun loadEventDetails() {
        view.showEventLoader()

        val interactor = scheduleEventRetrieveInteractor
        val requester = interactor.scheduleRequester
        requester.executeRequest(ScheduleDayEventRequestGet(view.clubId, view.eventGuid))
            .map(ParseApiResponseToJsonModels(requester.eventDetailApiResponseParser))
            .map { jsonModels -> jsonModels.first() }
            .applySchedulers()
            .flatMap { jsonModel -> interactor.mapToScheduleEvents(listOf(jsonModel)) }
            .map { scheduleEvents -> scheduleEvents.first() }
            .applySchedulers()
            .subscribe({ onScheduleEventLoaded(it) }, { view.showLoadError(it.message) })
            .let {
                // Tracked together with the other subscriptions of this presenter.
                subscriptions.add(it)
            }
    }

    /**
     * Error callback of the event actions: the event details are loaded again.
     *
     * @param throwable [Throwable]
     */
    fun onLoadEventError(throwable: Throwable) {
        // The reload starts before the error is shown. A failed load only shows its error, so it
        // does not load again.
        loadEventDetails()
        view.showLoadError(throwable.message)
    }

    /**
     * Does nothing until an event has loaded. If confirmation is required and not yet given, it
     * opens CovidConfirmationActivity for a result and sends no booking request.
     */
    fun onBookEventClicked() {
        val scheduleEvent = event ?: return

        if (scheduleEvent.isCovidConfirmationRequired && !covidConfirmed) {
            navigator.startActivityForResult(
                Intent(navigator.activity, CovidConfirmationActivity::class.java),
                ScheduleEventDetailActivity.REQUEST_COVID_CONFIRMATION,
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        } else {
            // Reset before booking, so the next booking asks for confirmation again and the
            // automatic booking in onScheduleEventLoaded does not repeat.
            covidConfirmed = false

            runEventActionWithFlow(Flow.EVENT_BOOKED) { eventGuid ->
                return@runEventActionWithFlow scheduleEventRetrieveInteractor.scheduleRequester
                    .executeRequest(ScheduleEventJoinApiRequestPut(eventGuid, view.clubId, ScheduleEventJoinRequestBody()))
                    .applySchedulers()
            }
        }
    }

    /**
     * The action receives view.eventGuid. The success handler runs only after both the request and
     * the club event sync have finished. It then hides the loader, shows the flow with the current
     * event and reloads the details. A failure in either step goes to onLoadEventError.
     */
    fun runEventActionWithFlow(flow: Flow, action: (eventId: String) -> Single<ApiResponse>) {
        view.showActionLoader()

        // toSingleDefault carries the request's ApiResponse through the sync, so the chain still
        // yields a Single.
        action(view.eventGuid)
            .flatMap { response -> clubEventSyncTask.syncClubEvents().toSingleDefault(response) }
            .applySchedulers()
            .subscribe({
                view.hideActionLoader()
                event?.let { view.showEventFlow(flow, it) }
                loadEventDetails()
            }, { onLoadEventError(it) })
            .let(subscriptions::add)
    }

    /**
     * Simpler variant with no club event sync and no flow screen. Any failure, whatever its cause,
     * is shown as a network error.
     */
    fun runEventAction(action: (eventId: String) -> Single<ApiResponse>) {
        view.showActionLoader()

        action(view.eventGuid)
            .applySchedulers()
            .subscribe({
                view.hideActionLoader()
                loadEventDetails()
            }, {
                view.hideActionLoader()
                view.showNoNetworkError()
            })
            .let(subscriptions::add)
    }

    /**
     * The cancel reason travels in the request body, and success shows the EVENT_CANCELLED flow.
     */
    fun cancelEvent(cancelReason: String) {
        runEventActionWithFlow(Flow.EVENT_CANCELLED) { eventGuid ->
            return@runEventActionWithFlow scheduleEventRetrieveInteractor.scheduleRequester
                .executeRequest(ScheduleEventLeaveApiRequestPut(eventGuid, view.clubId, ScheduleEventJoinRequestBody(cancelReason)))
                .applySchedulers()
        }
    }

    /**
     * Leaves the waiting list without a flow screen and then reloads.
     */
    fun leaveWaitingList() {
        runEventAction { eventGuid ->
            return@runEventAction scheduleEventRetrieveInteractor.scheduleRequester
                .executeRequest(ScheduleEventLeaveWaitinglistApiRequestPut(eventGuid, view.clubId, ScheduleEventJoinRequestBody()))
                .applySchedulers()
        }
    }

    /**
     * The session is stopped only if it left the INITIAL state. setHeartRateServiceActive(false)
     * then closes the websocket, but only if it is active. The screen finishes in every case.
     */
    fun onStopWorkoutConfirmationOkClicked() {
        presenterScope.launch {
            if (heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                stopHeartRateSession()
                setHeartRateServiceActive(false)
            }
            view.finish()
        }
    }

    /**
     * Needs a loaded event because of event!!. GPS tracking is stopped only when location
     * permission is held, which matches how it was started.
     */
    fun stopHeartRateSession() {
        BluetoothDeviceHeartRateSessionService.stopSession(scheduleEventHeartRateSessionRetrieveInteractor.getSessionSettings())
        updateHeartRateSection(event!!)

        if (hasPermission()) {
            GpsTrackingSessionService.stop(androidActivity)
        }
    }

    /**
     * Snapshots the heart rates, GPS locations and start timestamp from the two services' current
     * state. It marks the event's activities as done and reloads the activity. If no activity is
     * found it returns without showing a summary; otherwise it builds a training session and shows
     * it.
     */
    private fun markEventActivityAsDoneAndGoToSummary() {
        presenterScope.launch {
            val heartRates = BluetoothDeviceHeartRateSessionService.stateFlow.value.heartRates
            val gpsLocations = GpsTrackingSessionService.stateFlow.value.locations
            val startTimestamp = BluetoothDeviceHeartRateSessionService.stateFlow.value.startTimestamp

            if (heartRateSessionState.isRecording()) {
                analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_HEART_RATE_COMPLETED, AnalyticsParameterBuilder().apply {
                    add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                })
            }

            MarkActivitiesDoneByEventId(listOf(event!!.guid)).execute()
            val activity = activityRepository.findByEventId(event!!.guid, userDetails.userId)
                ?: return@launch
            trainingSession = TrainingSessionInteractor.createTrainingSession(
                userDetails.userId,
                mutableListOf(activity),
                startTimestamp,
                heartRates,
                heartRateCardioSessionInteractor,
                gpsCardioSessionInteractor,
                gpsLocations
            )
            view.showSummary(trainingSession!!, false, event!!.note)
        }
    }

    /**
     * Needs a loaded event. A null title is sent as "undefined", and only the first instructor's
     * id is added.
     */
    fun createAnalyticsParameters() = AnalyticsParameterBuilder().apply {
        add(AnalyticsParameterEvent.CONTENT_NAME, event!!.title ?: "undefined")
        add(AnalyticsParameterEvent.CONTENT_ID, event!!.guid)
        if (event!!.instructors.isNotEmpty()) {
            add(AnalyticsParameterEvent.INSTRUCTOR_ID, event!!.instructors.first().id.toString())
        }
    }

    /*
     * ActionButton-related helpers
     */

    fun onActionButtonClicked() {
        // An active recording takes priority and needs no network: the session is stopped, the
        // websocket is kept open and the summary follows. Otherwise every action requires a
        // connection.
        val isRecording = heartRateSessionState.isRecording()
        if (isRecording) {
            stopHeartRateSession()
            setHeartRateServiceActive(true)

            markEventActivityAsDoneAndGoToSummary()
        } else if (networkDetector.isConnected()) {
            when (eventState) {
                // Both states lead to a booking request, including the waiting-list bookable
                // state.
                ScheduleEventState.ON_WAITING_LIST_BOOKABLE,
                ScheduleEventState.BOOKABLE,
                -> onBookEventClicked()
                ScheduleEventState.BOOKED,
                ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME,
                -> {
                    // Booked states require a non-null cancelLimit here.
                    val scheduleEvent = event!!
                    // A cancel limit of exactly -1 seconds (no limit) always offers cancelling.
                    // Otherwise cancelling is offered only while now is earlier than start minus
                    // the limit: a start at 18:00 with a 7200 s limit allows it until 16:00 and
                    // refuses it from then on.
                    val hasNoCancelLimit = scheduleEvent.cancelLimit!!.toSeconds() == -1L
                    val isBeforeCancelLimit = Timestamp.now().toSeconds() <
                        scheduleEvent.startTime.toSeconds() - scheduleEvent.cancelLimit!!.toSeconds()
                    if (hasNoCancelLimit || isBeforeCancelLimit) {
                        view.showCancelConfirmation()
                    } else {
                        view.showCancelNotAllowed()
                    }
                }
                // A full event offers joining the waiting list. This uses runEventAction, so no
                // flow is shown.
                ScheduleEventState.FULL -> runEventAction { eventGuid ->
                    return@runEventAction scheduleEventRetrieveInteractor.scheduleRequester
                        .executeRequest(ScheduleEventJoinWaitinglistApiRequestPut(eventGuid, view.clubId, ScheduleEventJoinRequestBody()))
                        .applySchedulers()
                }
                // Reopens the stored summary with overwrite set to true.
                ScheduleEventState.COMPLETED_WITH_HEART_RATE -> {
                    view.showSummary(trainingSession, true, event!!.note)
                }
                else -> {
                }
            }
        } else {
            view.showNoNetworkError()
        }
    }

    fun onStartHeartRateClicked() {
        // Starting is allowed once now plus 900 seconds passes the start time, and there is no
        // upper bound here. For example, with an 18:00 start, 17:46 is allowed, while exactly
        // 17:45:00 is refused because the check is strict.
        val futureTimeStamp = Timestamp.now().toSeconds() + 15 * 60
        if (futureTimeStamp > event!!.startTime.toSeconds()) {
            if (bluetoothDeviceHeartRateInteractor.isBluetoothEnabled()) {
                // This resets the session and registers the launch intent; the recording itself is
                // started by startHeartRateSession.
                resetHeartRateSession()
                openEventDetailFromService()
            } else {
                view.showBluetoothNotConnected()
            }
        } else {
            // The 15 passed to the string matches the 15-minute window above.
            val message = resourceRetriever.getString(R.string.fitzone_class_too_early, 15)
            view.showTooEarlyMessage(message)
        }
    }

    /**
     * Resets the service session with the event's settings, then has the helper observe that
     * session for this view in presenterScope.
     */
    fun resetHeartRateSession() {
        BluetoothDeviceHeartRateSessionService.resetSession(scheduleEventHeartRateSessionRetrieveInteractor.getSessionSettings())
        heartRateSessionStateHelper.observeHeartRateSession(view, presenterScope)
    }

    /**
     * One timestamp is shared by the Bluetooth session and GPS tracking, so both start from the
     * same moment.
     */
    fun startHeartRateSession() {
        view.showDeviceName(heartRateSessionState.deviceName)
        view.showHeartRateStarted()

        val timeStamp = Timestamp.now()
        BluetoothDeviceHeartRateSessionService.startSession(
            scheduleEventHeartRateSessionRetrieveInteractor.getSessionSettings(),
            timeStamp
        )
        trackFitzoneClicked()

        presenterScope.launch { updateHeartRateTimer() }

        if (hasPermission()) {
            GpsTrackingSessionService.start(androidActivity, timeStamp)
        }

        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_HEART_RATE_STARTED, AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
        })
    }

    /**
     * Observation is registered before club sharing starts, and the button shows LOADING until the
     * observed state replaces it.
     */
    fun startFitzone() {
        heartRateSessionStateHelper.observeClubSharing(view, presenterScope)
        view.setClubSharingButtonState(ClubSharingButton.ClubSharingButtonState.LOADING)
        BluetoothDeviceHeartRateSessionService.startClubSharing(androidActivity, view.clubId)

        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FITZONE_STARTED, AnalyticsParameterBuilder().apply {
            add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
        })
    }

    /**
     * Has no effect unless the websocket is ACTIVE. true keeps the connection open after recording
     * ends, and false closes it.
     */
    fun setHeartRateServiceActive(isActive: Boolean) {
        if (heartRateSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            if (isActive) {
                BluetoothDeviceHeartRateSessionService.keepConnectionOpen(androidActivity)
            } else {
                BluetoothDeviceHeartRateSessionService.closeConnection(androidActivity)
            }
        }
    }

    /**
     * Only with location permission. The intent is set up like a launcher entry, with
     * FLAG_ACTIVITY_NEW_TASK because it is started from outside an Activity context.
     */
    fun openEventDetailFromService() {
        if (hasPermission()) {
            val intent = Intent(androidActivity, ScheduleEventDetailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }

            GpsTrackingSessionService.setLaunchIntent(androidActivity, intent)
        }
    }

    /**
     * Elapsed time is measured from the first heart-rate sample, not from the session start. For
     * example, a first sample taken 125 s ago gives Duration(125 s), formatted by
     * durationFormatter. The function relaunches itself every second until presenterScope is
     * cancelled.
     */
    private suspend fun updateHeartRateTimer() {
        val heartRate = heartRateSessionState.heartRates.firstOrNull()
        val sessionTime = if (heartRate != null) {
            val sessionStart = heartRate.timestamp.toSeconds()
            val timeNow = Timestamp.now().toSeconds()
            durationFormatter.format(Duration(timeNow - sessionStart, TimeUnit.SECONDS))
        } else {
            "00:00"
        }
        view.showHeartRateTimer(sessionTime)

        delay(1000L)
        presenterScope.launch { updateHeartRateTimer() }
    }

    /**
     * Does nothing unless fitzoneEnabled is true; otherwise it tracks the click and shows the
     * button.
     */
    fun trackFitzoneClicked() {
        if (fitzoneEnabled) {
            analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_FITZONE_CLICKED, AnalyticsParameterBuilder()
                .apply {
                    add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
                })
            view.showFitzoneButton()
        }
    }

    /**
     * Workout session helpers
     */

    val heartRateSessionState: HeartRateSessionState
        get() = BluetoothDeviceHeartRateSessionService.stateFlow.value

    /**
     * Each tick redraws the state, the heart-rate section and the booking area, so time-based
     * changes such as the 15-minute window appear without a reload. It does nothing until an event
     * has loaded and runs until its Job is cancelled.
     */
    suspend fun keepUpdatingTimeBasedViews() {
        while (true) {
            event?.let {
                updateEventState(it)
                updateHeartRateSection(it)
                updateBookingState(it)
            }
            delay(1000L)
        }
    }

    /**
     * Recomputes eventState for the current user. Apart from NOT_BOOKABLE, a preview is shown for
     * states other than BOOKABLE and COMPLETED_WITH_HEART_RATE when the start is more than 15
     * minutes away and nothing is recording. For example, a booked 18:00 event shows the preview
     * at 17:30 but not at 17:50.
     */
    fun updateEventState(scheduleEvent: ScheduleEvent) {
        view.resetActionButton()

        eventState = scheduleEvent.getStateFor(userDetails.currentUser)
        if (eventState != ScheduleEventState.NOT_BOOKABLE) {
            val futureTimeStamp = Timestamp.now().toSeconds() + 15 * 60
            val isCloseToStart = futureTimeStamp > scheduleEvent.startTime.toSeconds()
            val isRecording =
                heartRateSessionState.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING

            if (eventState != ScheduleEventState.BOOKABLE
                    && eventState != ScheduleEventState.COMPLETED_WITH_HEART_RATE
                    && !isCloseToStart
                    && !isRecording) {
                view.showEventPreview(scheduleEvent)
            }

            // The update loop also calls updateBookingState right after this one, so the booking
            // area is drawn twice per tick.
            updateBookingState(scheduleEvent)
        }
    }

    /**
     * A heart rate session can be started while one is recording, or on the day of the event before it ends
     * when the club, a paired device and the event allow it and no session was completed yet.
     */
    fun canStartHeartRateSession(scheduleEvent: ScheduleEvent): Boolean {
        val isRecording =
            heartRateSessionState.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING
        if (isRecording) {
            return true
        }
        val fitzoneAllowed = !clubFeatures.hasLimitedFeatures()
        val hasPairedDevice = bluetoothDeviceHeartRateInteractor.hasPairedDevices()
        val eventSupportsHR = scheduleEvent.isHeartRateSupported
        // Compares against the end time. For an event ending at 19:00, starting stays possible
        // until 18:59:59.
        val eventCompleted = Timestamp.now().toSeconds() >= scheduleEvent.endTime.toSeconds()
        val eventSessionCompleted = trainingSession?.isCompleted() ?: false

        return fitzoneAllowed && hasPairedDevice && eventSupportsHR && scheduleEvent.startTime.isToday() && !eventCompleted && !eventSessionCompleted
    }

    /**
     * Uses the same 15-minute window as onStartHeartRateClicked. When a session cannot start, the
     * sharing button is hidden as well.
     */
    fun updateHeartRateSection(scheduleEvent: ScheduleEvent) {
        if (canStartHeartRateSession(scheduleEvent)) {
            val triggerTime = scheduleEvent.startTime.toSeconds()
            val currentTime = Timestamp.now().toSeconds()
            val timeIsCloseToEvent = currentTime + 15 * 60 > triggerTime
            view.showHeartRateButton()

            if (timeIsCloseToEvent) {
                view.showHeartRateStartingSoon()
            }
        } else {
            view.hideHeartRateButton()
            view.setClubSharingButtonState(ClubSharingButton.ClubSharingButtonState.INVISIBLE)
        }
    }

    /**
     * A recording whose event has already started always shows the finished state, whatever
     * eventState says. Otherwise the listed states are never bookable, and every other state is
     * bookable only for club members.
     */
    fun updateBookingState(scheduleEvent: ScheduleEvent) {
        if (heartRateSessionState.isRecording() && isEventInPast(scheduleEvent)) {
            view.showBookingFinished()
        } else {
            val bookable = when (eventState) {
                ScheduleEventState.TOO_LATE_TO_BOOK,
                ScheduleEventState.TOO_LATE_TO_CANCEL,
                ScheduleEventState.NOT_BOOKABLE,
                ScheduleEventState.NOT_CANCELABLE,
                ScheduleEventState.TOO_EARLY_TO_BOOK,
                ScheduleEventState.NOT_ENOUGH_CREDITS,
                ScheduleEventState.COMPLETED,
                ScheduleEventState.ON_WAITING_LIST_FULL,
                ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
                ScheduleEventState.IN_PROGRESS,
                -> false
                else -> userDetails.isMemberOfClub(view.clubId)
            }
            if (bookable) {
                view.showBookingAvailable()
                view.showBookableEvent(scheduleEvent)
            } else {
                view.showEmptyState()
            }
        }
    }

    /**
     * Called from attachView with view.event and again after each load. The cardio badge is only
     * ever shown here, never hidden.
     */
    fun showEventDetails(scheduleEvent: ScheduleEvent) {
        view.setTitle(scheduleEvent.title)

        if (scheduleEvent.activityDefinition?.isCardio() ?: false) {
            view.showCardioBadge()
        }

        val note = scheduleEvent.note
        if (note.isNullOrEmpty()) {
            view.hideEventNote()
        } else {
            view.showEventNote(note)
        }
    }
}
