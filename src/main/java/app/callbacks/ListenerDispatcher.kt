/*
 * Adapts one object to many library and app callback interfaces: each instance holds two captured
 * values plus a kind number, and the interface method that gets called casts first and second to
 * the types that callback needs. The methods call, execute, the one-argument invoke and create
 * switch on kind, so the kind given at construction must match what is stored in first and second,
 * or a cast throws ClassCastException. Every other method ignores kind and reads first and second
 * directly. The handled callbacks cover permission results, profile edits, heart-rate readings,
 * navigation, billing acknowledgement, remote-config fetch status, upload bookkeeping, player
 * analytics forwarding, camera setup and barcode analysis. The only state is the three read-only
 * constructor values.
 */
package app.callbacks

import android.app.Dialog
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.Config
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.widget.NestedScrollView
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.TracksInfo
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.util.FlagSet
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import dialog.DismissListener
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABSubscription
import velrato.android.common.domain.sync.worker.CommonSyncWorkerType
import velrato.android.common.extensions.UIExtensionsUtils
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor
import velrato.android.common.presentation.screen.pro.pricing.model.PricingCallbacks
import velrato.android.common.presentation.widget.userProfile.EditUserEmailDialog
import velrato.android.common.presentation.widget.userProfile.EditUsernameDialog
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.vod.presentation.screen.detail.view.BrightcovePlayerActivity
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.browser.Flow
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.ui.activity.presentation.screen.workout.detail.model.TaskListenerDispatcher
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderMoveCameraToClubLocation
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.NeoHealthConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.OnyxSeScannerDialogCallback
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.OnyxSeScannerDialogListener
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.ScannerDialogCallback
import velrato.android.virtuagym.presentation.screen.connectionoverview.neohealth.presenter.ScannerDialogListener
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.presenter.WorkoutDetailPresenter
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.BLEDeviceScannerDialog
import velrato.android.virtuagym.presentation.widget.dialog.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.virtuagym.pro.legends.R
import java.util.Date
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import rx.SingleSubscriber
import rx.functions.Action1

/**
 * Shared callback implementation; [kind] selects which callback body runs,
 * [first] and [second] hold the captured values of that callback.
 */
@Suppress("UNCHECKED_CAST")
class ListenerDispatcher(val first: Any?, val second: Any?, val kind: Int) : Config.OptionMatcher, CallbackToFutureAdapter.Resolver<Any?>, SynchronizationGuard.CriticalSection<Any?>, ListenerSet.Event<Any?>, ListenerSet.IterationFinishedEvent<Any?>, DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.TrackInfo>, Continuation<Any?, Any?>, NestedScrollView.OnScrollChangeListener, AcknowledgePurchaseResponseListener, EventListener, OnSuccessListener<Any?>, OnCompleteListener<Any?>, ImageAnalysis.Analyzer, Action1<Any?> {

    /**
     * Sends each camera frame to the barcode scanner. Success goes to a TaskListenerDispatcher of
     * kind 20 that holds the activity, and failure goes to a shared listener. Completion goes to
     * kind 21, which holds the proxy itself, so the proxy is handed on whether the scan succeeds
     * or fails.
     */
    override fun analyze(proxy: ImageProxy) {
        val activity = this.first as QrCaptureActivity
        val barcodeScanner = this.second as BarcodeScanner
        // image!! throws NullPointerException when the proxy carries no media image.
        val image = proxy.image!!
        // The frame's rotationDegrees is passed with the image so detection uses the frame's real
        // orientation.
        barcodeScanner.process(InputImage.fromMediaImage(image, proxy.imageInfo.rotationDegrees))
            .addOnSuccessListener(TaskListenerDispatcher(activity, 20))
            .addOnFailureListener(PricingCallbacks.failureListener)
            .addOnCompleteListener(TaskListenerDispatcher(proxy, 21))
    }

    /**
     * Gets one emitted value and runs the body chosen by kind, casting obj for that branch, so a
     * value of any other type throws ClassCastException. Kinds 0 to 15 each have their own body,
     * and every other kind runs the final branch.
     */
    override fun call(obj: Any?) {
        when (kind) {
            0 -> {
                val onPermissionGranted = this.first as () -> Unit
                val onPermissionDenied = this.second as () -> Unit
                val result = obj as PermissionResult
                // Exactly one of the two stored lambdas runs, depending on isGranted.
                if (result.isGranted) {
                    onPermissionGranted.invoke()
                } else {
                    onPermissionDenied.invoke()
                }
            }
            1 -> {
                val action = this.first as Action1<PermissionResult>
                val permissionRequester = this.second as PermissionRequester
                val result = obj as PermissionResult
                // The wrapped action gets the result before the requester's subscriptions are
                // cleared, so the action still runs even though its subscription is then dropped.
                action.call(result)
                permissionRequester.subscriptions.clear()
            }
            2 -> {
                val request = this.first as PermissionRequest
                val permissionRequest = this.second as String?
                val result = obj as PermissionResult
                // Only the single stored resource is granted. On denial no method of request is
                // called in this branch.
                if (result.isGranted) {
                    request.grant(arrayOf(permissionRequest))
                }
            }
            3 -> {
                val callback = this.first as GeolocationPermissions.Callback?
                val origin = this.second as String?
                val result = obj as PermissionResult
                // The allow and retain arguments both follow the result, so a grant and a denial
                // are each remembered for the origin. A null callback skips both calls.
                if (result.isGranted) {
                    callback?.invoke(origin, true, true)
                } else {
                    callback?.invoke(origin, false, false)
                }
            }
            4 -> {
                val dialog = this.first as EditUserEmailDialog
                val inputEmail = this.second as String
                // The order is: close the progress dialog, store the email in prefs, notify the
                // listener, then dismiss. The listener is therefore called after the new value is
                // stored, and null progressDialog or listener are skipped.
                dialog.progressDialog?.dismiss()
                VelratoAppBase.prefs.setUserEmail(inputEmail)
                dialog.listener?.onUpdated()
                dialog.dismiss()
            }
            5 -> {
                val dialog = this.first as EditUsernameDialog
                val userName = this.second as String
                dialog.progressDialog?.dismiss()
                // The username is stored under the key profile.username, in the same order as the
                // email branch: progress closed, value saved, listener notified, dialog dismissed.
                VelratoAppBase.prefs.setString("profile.username", userName)
                dialog.listener?.onUpdated()
                dialog.dismiss()
            }
            6 -> {
                val controller = this.second as OpenBluetoothHeartRateController
                val characteristic = obj as BluetoothGattCharacteristic
                // Bit 0 of the measurement's flags byte picks the width: 16-bit when set, 8-bit
                // when clear. The value is read from offset 1, after the flags byte. For
                // flags 0x01 it reads a UINT16 at offset 1.
                val format = if ((characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) and 1) != 0) BluetoothGattCharacteristic.FORMAT_UINT16 else BluetoothGattCharacteristic.FORMAT_UINT8
                val heartRateValue = characteristic.getIntValue(format, 1)
                Logger.log("OpenBluetoothHeartRateController : BPM : $heartRateValue", null)
                // listener!! throws NullPointerException if no listener is set when a reading
                // arrives. Only first is unused in this branch.
                controller.listener!!.onHeartRateChanged(heartRateValue)
            }
            7 -> {
                val onGranted = this.first as () -> Unit
                val content = this.second as DeviceConnectionBottomSheetContent
                val permissionResult = obj as PermissionResult
                // On denial a message dialog built from the location strings is shown, and
                // onGranted is not called.
                if (permissionResult.isGranted) {
                    onGranted.invoke()
                } else {
                    content.dialogFactory.createMessageDialog(R.string.enable_location, R.string.request_location_permission).show()
                }
            }
            8 -> {
                val viewModel = this.first as GpsTrackingViewModel
                val activity = this.second as GpsTrackerActivity
                val permissionState = obj as PermissionResult
                // The result is passed along with the activity and the view model's own
                // permissionRequester.
                viewModel.onLocationPermissionResult(permissionState, activity, viewModel.permissionRequester)
            }
            9 -> {
                val deeplinkHandler = this.first as DeeplinkHandler
                val goalList = this.second as Ref.ObjectRef<*>
                val planDefinition = obj as PlanDefinition?
                if (planDefinition != null) {
                    val localId = planDefinition.localId
                    deeplinkHandler.navigator.openPlanDefinitionDetail(localId!!, Timestamp.now())
                } else {
                    val goals = goalList.element as List<Any>
                    deeplinkHandler.navigator.openWorkoutOverview(WorkoutOverviewActivity.Config(Timestamp.now(), goals))
                }
            }
            10 -> {
                val dialog = this.first as Dialog?
                val presenter = this.second as CheckInBarcodesPresenter
                // A null dialog is skipped, but reload still runs.
                dialog?.dismiss()
                presenter.reload()
            }
            11 -> {
                // Only second is read in this branch.
                val activity = this.second as ClubFinderActivity
                val club = obj as Club?
                if (club != null) {
                    // Clustering is turned off before the camera moves. A runnable holding the
                    // activity and the same handler is posted 800 ms later.
                    activity.clusterManager!!.enabled = false
                    val coordinates = club.coordinates!!
                    // coordinates is a pair read as (first, second) for LatLng, so first must be
                    // the latitude.
                    val latLng = LatLng(coordinates.first, coordinates.second)
                    val builder = CameraPosition.Builder()
                    builder.target(latLng)
                    builder.zoom(11f)
                    val position = builder.build()
                    activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(position))
                    // Handler() binds to the calling thread's Looper, so this branch must run on a
                    // thread that has one, such as the main thread.
                    val handler = Handler()
                    handler.postDelayed(ClubFinderMoveCameraToClubLocation(activity, handler), 800L)
                } else {
                    // Without a club the camera goes to a fixed point at zoom 4 instead of 11.
                    activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(48.85341, 2.3488), 4f))
                }
            }
            12 -> {
                val onMatchAction = this.first as () -> Unit
                val presenter = this.second as CmaCustomAccessPresenter
                val response = obj as AccessResponse?
                if (response != null) {
                    if (response.isMatch) {
                        onMatchAction.invoke()
                    } else {
                        presenter.accessView.hideLoader()
                        if (response.isAccessDenied) {
                            presenter.accessView.showAccessDenied()
                        } else if (response.isLoginError) {
                            val view = presenter.accessView
                            val message = view.activity.getString(R.string.signuplogin_login_error_message)
                            view.showError(message)
                        } else {
                            presenter.accessView.showAccessMessage(response.message)
                        }
                    }
                } else {
                    presenter.accessView.hideLoader()
                    presenter.accessView.showConnectionError()
                }
            }
            13 -> {
                val device = this.first as BluetoothDevice
                val presenter = this.second as NeoHealthConnectionOverviewPresenter
                val permissionResult = obj as PermissionResult
                if (permissionResult.isGranted) {
                    // ONYX_SE devices get their own scanner dialog, and other models get the
                    // generic BLE dialog filtered by scan name, manufacturer id and service UUID.
                    // In both paths the dialog is stored on the presenter before the view shows
                    // it, and the paths give DismissListener kind 1 and kind 0 respectively.
                    if (device.model == BluetoothDevice.Model.ONYX_SE) {
                        val listener = OnyxSeScannerDialogListener(presenter, device)
                        val dialog = OnyxSeDeviceScannerDialog(presenter.context, listener)
                        presenter.onyxSeScannerDialog = dialog
                        dialog.onCloseListener = OnyxSeScannerDialogCallback(presenter)
                        dialog.setOnDismissListener(DismissListener(presenter, 1))
                        presenter.view.showOnyxSeScannerDialog(presenter.onyxSeScannerDialog)
                    } else {
                        val listener = ScannerDialogListener(presenter, device)
                        val context = presenter.context
                        // scanFilterName!! throws for a non-ONYX_SE device that has no scan filter
                        // name.
                        val scanFilterName = device.scanFilterName!!
                        val dialog = BLEDeviceScannerDialog(context, scanFilterName, device.manufacturerId, device.serviceUuid, listener)
                        presenter.scannerDialog = dialog
                        dialog.onCloseListener = ScannerDialogCallback(presenter)
                        dialog.setOnDismissListener(DismissListener(presenter, 0))
                        presenter.view.showScannerDialog(presenter.scannerDialog)
                    }
                } else if (Build.VERSION.SDK_INT < 31) {
                    presenter.view.showPermissionDeniedMessage()
                }
            }
            14 -> {
                val presenter = this.first as TrainingDetailsPresenter
                val activityItems = this.second as List<ActivityDiaryDayItem>
                val activityInfoList = obj as List<ActivityInfo>
                // This flag is set once any weight is copied, and it alone decides whether the
                // presenter and view are refreshed.
                var weightsCalculated = false
                // Copy the weights of the loaded activities onto the sets of the matching diary items
                for (info in activityInfoList) {
                    // Diary items are matched by activity local id, and info.activity!! throws if
                    // an entry has no activity. Sets are then matched by position, and only
                    // weights above 0 are copied. For example, activity weights 0 and 20 copy only
                    // 20, onto the item's second set. Extra diary sets find no activity set and
                    // keep their values.
                    val item = activityItems.firstOrNull { it.activityLocalId == info.activity!!.localId }
                    item?.editableData?.sets?.forEachIndexed { index, set ->
                        val activitySet = info.activity?.sets?.getOrNull(index)
                        if (activitySet != null) {
                            val weight = activitySet.weight
                            if (weight != null && weight.value > 0f) {
                                set.weight = weight
                                weightsCalculated = true
                            }
                        }
                    }
                }
                // The matched sets have already been changed in place. The presenter's list is
                // replaced and the view updated only when at least one weight was copied.
                if (weightsCalculated) {
                    presenter.showMessage(presenter.contextProvider.context.getString(R.string.weight_calculated_explanation))
                    presenter.diaryItems = activityItems.toMutableList()
                    presenter.updateDiaryItems(presenter.diaryItems)
                    presenter.view.showItems(presenter.diaryItems)
                }
            }
            15 -> {
                val presenter = this.first as ScheduleEventDetailPresenter
                val flow = this.second as Flow
                presenter.view.hideLoader()
                // An activity sync starts after the event action. Join analytics are logged only
                // for EVENT_BOOKED, and any heart-rate session not in INITIAL state is stopped and
                // the service marked inactive before the flow is shown. event!! throws if the
                // presenter has no event.
                presenter.syncWorkerManager.startSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type)
                if (flow == Flow.EVENT_BOOKED) {
                    presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_JOIN_CLASS, presenter.createAnalyticsParameters())
                }
                if (presenter.heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                    presenter.stopHeartRateSession()
                    presenter.setHeartRateServiceActive(false)
                }
                presenter.view.showEventFlow(flow, presenter.event!!)
            }
            else -> {
                val presenter = this.first as WorkoutDetailPresenter
                val userWeights = this.second as List<*>
                val pair = obj as Pair<*, *>
                val planDefinition = pair.first as PlanDefinition?
                val planId = (pair.second as Number).toLong()
                if (planDefinition != null) {
                    val builder = AnalyticsParameterBuilder()
                    builder.add(AnalyticsParameterEvent.CONTENT_NAME, planDefinition.name)
                    builder.add(AnalyticsParameterEvent.CONTENT_ID, planDefinition.remoteId.toString())
                    presenter.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_WORKOUT, builder)
                    if (presenter.isWeightTrackingEnabled()) {
                        // The count shown is the size of the stored userWeights list, and it is
                        // shown only when weight tracking is enabled.
                        presenter.view.showUserWeightsApplied(userWeights.size)
                    }
                    presenter.view.hideLoader()
                    presenter.view.showPlanAdded(planId)
                }
            }
        }
    }

    /**
     * Records the outcome of a remote-config fetch in the metadata preferences. Success writes
     * status -1 plus the fetch time in milliseconds, a throttled failure writes 2, and any other
     * failure writes 1. A failed task whose exception is null writes nothing.
     */
    override fun then(task: Task<Any?>): Any? {
        val fetchHandler = this.first as ConfigFetchHandler
        val fetchTime = this.second as Date
        if (task.isSuccessful) {
            val metadataClient = fetchHandler.metadataClient
            // Writes to the metadata preferences happen while holding metadataClient.lock, so
            // concurrent status updates do not interleave.
            synchronized(metadataClient.lock) {
                metadataClient.preferences.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.time).apply()
            }
        } else {
            val exception = task.exception
            if (exception != null) {
                if (exception is FirebaseRemoteConfigFetchThrottledException) {
                    val metadataClient = fetchHandler.metadataClient
                    synchronized(metadataClient.lock) {
                        metadataClient.preferences.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val metadataClient = fetchHandler.metadataClient
                    synchronized(metadataClient.lock) {
                        metadataClient.preferences.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        // The input task is returned unchanged, so the next step in the chain sees the original
        // fetch result.
        return task
    }

    /**
     * The review flow launches only when obtaining ReviewInfo succeeded, and a failed task is
     * ignored. The flow's completion goes to a TaskListenerDispatcher of kind 1 that holds the
     * activity.
     */
    override fun onComplete(task: Task<Any?>) {
        val manager = this.first as ReviewManager
        val activity = this.second as FitnessBaseActivity
        if (task.isSuccessful) {
            val reviewFlow = manager.launchReviewFlow(activity, task.result as ReviewInfo)
            reviewFlow.addOnCompleteListener(TaskListenerDispatcher(activity, 1))
        }
    }

    /**
     * Runs as a critical section of the synchronization guard. Kind 2 records the stored events as
     * successfully sent. Any other kind records each map entry as a dropped-event count with
     * reason INVALID_PAYLOD under its key. Returns null in both cases.
     */
    override fun execute(): Any? {
        when (kind) {
            2 -> {
                val uploader = this.first as Uploader
                val events = this.second as Iterable<*>
                uploader.eventStore.recordSuccess(events)
            }
            else -> {
                val uploader = this.first as Uploader
                val droppedEvents = this.second as Map<*, *>
                for ((key, value) in droppedEvents) {
                    // Keys must be Strings and values Ints, or the casts throw. An empty map
                    // records nothing.
                    uploader.clientHealthMetricsStore.recordLogEventDropped(value as Int, LogEventDropped.Reason.INVALID_PAYLOD, key as String)
                }
            }
        }
        return null
    }

    /**
     * Response codes 1, 2 and 7 end the callback with nothing done. Codes 3, 4, 5 and 6 log the
     * code, the purchase JSON and the skus plus an error, then report failure. Every other code, 0
     * included, saves the purchase as a payment and marks the user as pro.
     */
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        val interactor = this.first as BecomeProInteractor
        val purchase = this.second as Purchase
        val responseCode = result.a
        if (responseCode != 1 && responseCode != 2 && responseCode != 7) {
            if (responseCode == 6 || responseCode == 3 || responseCode == 4 || responseCode == 5) {
                Logger.log(responseCode.toString(), "Response Code")
                Logger.log(purchase.a, "OriginalJson")
                Logger.log(purchase.skus.toString(), "Skus")
                Logger.logError(Throwable("Billing Error!"))
                interactor.listener?.onPurchaseFailed()
            } else {
                val purchaseJson = JSONObject(purchase.a)
                // A developerPayload made of the pro-subscription prefix followed by the user id
                // is added to the purchase JSON before it is saved.
                purchaseJson.put("developerPayload", IABSubscription.SIGNATURE_PREFIX_PRO_SUBSCRIPTION + interactor.userDetails.userId)
                val payment = IABPayment("profile.prefs_profile_payment_data", purchaseJson.toString())
                Logger.debug("Purchase successful : $payment")
                interactor.iabPaymentDataMapper.save(payment)
                VelratoAppBase.prefs.setBoolean("profile.prouser", true)
                val parameterBuilder = AnalyticsParameterBuilder()
                // skus.first() throws NoSuchElementException when the purchase has no skus.
                parameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, purchase.skus.first())
                interactor.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_PRO_MEMBERSHIP_PURCHASED, parameterBuilder)
                // The payment sync is started only after the payment is saved and the pro flag is
                // set, and the listener is told last.
                interactor.syncWorkerManager.startSync(CommonSyncWorkerType.IAB_PAYMENT_SYNC.type)
                interactor.listener?.onPurchaseSucceeded()
            }
        }
    }

    /**
     * Delivers one stored player event to a single AnalyticsListener, with the event time taken
     * from first and the payload from second. Kinds without their own branch deliver a device-info
     * change.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            4 -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val metadata = this.second as Metadata
                (listener as AnalyticsListener).onMetadata(eventTime, metadata)
            }
            5 -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val parameters = this.second as TrackSelectionParameters
                (listener as AnalyticsListener).onTrackSelectionParametersChanged(eventTime, parameters)
            }
            7 -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val tracksInfo = this.second as TracksInfo
                (listener as AnalyticsListener).onTracksInfoChanged(eventTime, tracksInfo)
            }
            8 -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val videoSize = this.second as VideoSize
                val analyticsListener = listener as AnalyticsListener
                analyticsListener.onVideoSizeChanged(eventTime, videoSize)
                // Both onVideoSizeChanged overloads are called, first the VideoSize form and then
                // the width, height, rotation and pixel-ratio form, so a listener overriding
                // either one is notified.
                analyticsListener.onVideoSizeChanged(eventTime, videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
            }
            9 -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val commands = this.second as Player.Commands
                (listener as AnalyticsListener).onAvailableCommandsChanged(eventTime, commands)
            }
            10 -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val playbackParameters = this.second as PlaybackParameters
                (listener as AnalyticsListener).onPlaybackParametersChanged(eventTime, playbackParameters)
            }
            11 -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val cues = this.second as List<Cue>
                (listener as AnalyticsListener).onCues(eventTime, cues)
            }
            else -> {
                val eventTime = this.first as AnalyticsListener.EventTime
                val deviceInfo = this.second as DeviceInfo
                (listener as AnalyticsListener).onDeviceInfoChanged(eventTime, deviceInfo)
            }
        }
    }

    /**
     * Only scrollY is used. The stored view's elevation follows the vertical offset, using the
     * stored scroll view's context rather than the view passed in.
     */
    override fun onScrollChange(nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val view = this.first as View
        val scrollView = this.second as NestedScrollView
        UIExtensionsUtils.setElevationForScroll(view, scrollY, scrollView.context)
    }

    /**
     * The new token, possibly null, replaces the one in the loaded device registration, which is
     * then saved. The subscriber is signalled with null only after the save.
     */
    override fun onSuccess(result: Any?) {
        val mapper = this.first as DeviceRegistrationDataMapper
        val singleSubscriber = this.second as SingleSubscriber<Any?>
        val token = result as String?
        val registration = mapper.loadDeviceRegistration()
        registration.token = token
        mapper.saveDeviceRegistration(registration)
        singleSubscriber.onSuccess(null)
    }

    /**
     * Kind 13 builds text track infos and needs second to be a String or null. Any other kind
     * builds video track infos and needs second to be an IntArray.
     */
    override fun create(rendererIndex: Int, trackGroup: TrackGroup, formatSupport: IntArray): List<DefaultTrackSelector.TrackInfo> {
        return when (this.kind) {
            13 -> DefaultTrackSelector.createTextTrackInfos(first as DefaultTrackSelector.Parameters, second as String?, rendererIndex, trackGroup, formatSupport)
            else -> DefaultTrackSelector.createVideoTrackInfos(first as DefaultTrackSelector.Parameters, second as IntArray, rendererIndex, trackGroup, formatSupport)
        }
    }

    /**
     * The completer is passed to initializeCameraX, which is then responsible for completing the
     * future. Its return value becomes the resolver's result.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return ProcessCameraProvider.initializeCameraX(this.first as ProcessCameraProvider, this.second as CameraX, completer)
    }

    /**
     * Called for each option of a config being walked. The option is copied from the stored Config
     * into the stored builder, and copyOption's Boolean is returned as the match result.
     */
    override fun onOptionMatched(option: Config.Option<*>): Boolean {
        return CaptureRequestOptions.Builder.copyOption(this.first as CaptureRequestOptions.Builder, second as Config, option)
    }

    /**
     * The event argument is ignored. Handling uses only the stored activity and Bundle.
     */
    override fun processEvent(event: Event) {
        BrightcovePlayerActivity.handlePlayerEvent(this.first as BrightcovePlayerActivity, this.second as Bundle)
    }

    /**
     * Runs after a batch of listener events. The flag set is wrapped together with the collector's
     * current eventTimes into Events and passed with the stored player to onEvents.
     */
    override fun invoke(listener: Any?, flags: FlagSet) {
        val collector = this.first as DefaultAnalyticsCollector
        val player = this.second as Player
        (listener as AnalyticsListener).onEvents(player, AnalyticsListener.Events(flags, collector.eventTimes))
    }
}
