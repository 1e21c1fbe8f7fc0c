/*
 * Logs one body-metric value for a chosen day. loadData fetches the metric's definition and any
 * entry already saved for selectedTimestamp at the same time, picks a starting value, and tells
 * the View which input to show. onSaveButtonClicked clamps the View's value into the definition's
 * range, inserts a new entry and sends an analytics event. For the weight metric of the signed-in
 * user, it also copies the latest entry into the stored user weight. The view field must be set
 * before loadData, and loadData must finish before saving, because bodyMetricDefinition is only
 * assigned there.
 */
package velrato.android.features.progress.presentation.screen.log.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetrics
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

class ProgressLoggingPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var interactor: ProgressLoggingInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: View
    private lateinit var bodyMetricDefinition: BodyMetricDefinition

    /**
     * Zero means no starting value has been picked yet; loadData checks for it before falling back
     * to the entry or the default.
     */
    private var loggedValue = 0f

    /**
     * Marks the weight metric: only this key gets the profile-weight prefill and the stored-weight
     * update.
     */
    private val metricKey = "weight"

    /**
     * loadData looks up the existing entry for this day, and saving stamps the new entry with it.
     */
    var selectedTimestamp: Timestamp = Timestamp.today()

    /**
     * Lazy, so it is read on first use, which comes after loadData has assigned
     * bodyMetricDefinition; reading it earlier throws.
     */
    private val incrementValue: Float by lazy { bodyMetricDefinition.uiIncrementValue.value }

    interface View {
        fun showTimestampPicker(timestamp: Timestamp)
        fun setName(name: String)
        fun setMetricKey(metricKey: String)
        fun showTimestamp(timestamp: Timestamp)
        fun showValue(value: Float, valueText: String)
        fun showDuration(duration: Float)
        fun showRangeValue(value: Float, valueText: String, increment: Increment, minValue: Float, maxValue: Float)
        fun getTimestamp(): Timestamp?
        fun getValue(): Float
        fun getMetricName(): String
        fun hideInput()
        fun finish()
    }

    fun loadData() {
        presenterScope.launch {
            var bodyMetric: BodyMetric? = null
            // Both lookups run at once, and awaitAll makes the code below wait until
            // bodyMetricDefinition and bodyMetric are both set.
            awaitAll(
                async {
                    bodyMetricDefinition =
                        interactor.bodyMetricDefinitionRepository.findByKey(view.getMetricName())!!
                },
                async {
                    bodyMetric = interactor.bodyMetricRepository.findForDay(
                        view.getMetricName(),
                        selectedTimestamp,
                        interactor.userDetails.activeUserId
                    )
                }
            )

            // With no entry for the day, weight is prefilled. Group administrators get the coach
            // client's weight from prefs, read in their own weight unit. Everyone else gets their
            // own stored weight.
            if (bodyMetric == null && bodyMetricDefinition.key == metricKey) {

                loggedValue = if (userDetails.isGroupAdministrator) {
                    var coachClientWeight = VelratoAppBase.prefs.getFloat("selected_coach_client.weight")
                    var coachClientWeightUnit = userDetails.weightUnit
                    Weight(coachClientWeight, coachClientWeightUnit).value
                } else {
                    userDetails.weight.value
                }
            }

            // Still zero for other metrics, or when the prefilled weight was zero. Then the day's
            // entry is used if there is one, otherwise the definition default. For example, a
            // non-weight metric with an entry of 12.5 starts at 12.5.
            if (loggedValue == 0f) {

                loggedValue = if (bodyMetric != null) bodyMetric!!.value else bodyMetricDefinition.defaultValue
            }

            // Runs only when an entry exists, converting the value by that entry's stored unit.
            bodyMetric?.let {
                loggedValue = bodyMetricUnitSystemConverter.convertValue(
                    loggedValue,
                    it.bodyMetricUnit
                )
            }

            view.setName(bodyMetricDefinition.name)
            view.setMetricKey(bodyMetricDefinition.key)
            // An increment of exactly 0.01 gets a plain value input. Other increments get a range
            // picker bounded by minValue and maxValue. Duration metrics get the duration input
            // instead.
            when (bodyMetricDefinition.unitType) {
                BodyMetricDefinition.UnitType.DIMENSION_LESS,
                BodyMetricDefinition.UnitType.WEIGHT,
                BodyMetricDefinition.UnitType.LENGTH ->
                    if (incrementValue == 0.01f) {

                        view.showValue(
                            loggedValue,
                            bodyMetricUnitSystemConverter.getUnitLabel(bodyMetricDefinition)
                        )
                    } else {

                        view.showRangeValue(
                            value = loggedValue,
                            valueText = bodyMetricUnitSystemConverter.getUnitLabel(bodyMetricDefinition),
                            increment = bodyMetricDefinition.uiIncrementValue,
                            minValue = bodyMetricDefinition.minValue,
                            maxValue = bodyMetricDefinition.maxValue
                        )
                    }
                BodyMetricDefinition.UnitType.DURATION ->

                    view.showDuration(loggedValue)
            }
        }
    }

    /**
     * Always inserts a new entry; an entry already saved for the day is not changed here. The
     * event is tagged with source "manual_input".
     */
    private suspend fun saveAsNewBodyMetricForDay(timestamp: Timestamp, value: Float, bodyMetricDefinition: BodyMetricDefinition) {
        val bodyMetric = interactor.bodyMetricFactory.create(bodyMetricDefinition, value, timestamp, true)
        InsertBodyMetrics(arrayListOf(bodyMetric)).execute()
        trackAddMeasurement(bodyMetricDefinition.key, "manual_input")
    }

    fun trackAddMeasurement(contentName: String, source: String) {
        val parameters = AnalyticsParameterBuilder()
        parameters.add(AnalyticsParameterEvent.CONTENT_NAME, contentName)
        parameters.add(AnalyticsParameterEvent.SOURCE, source)
        analyticsInteractor.track(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, parameters)
    }

    /**
     * Takes the newest weight entry of the active user, which is not always the selected day's,
     * and stores its timestamp and value with the user's weight unit. Nothing changes if no entry
     * exists.
     */
    private suspend fun updateUserPrefsWithLatestLoggedWeight() {
        val bodyMetric = interactor.bodyMetricRepository.findLatest(metricKey, interactor.userDetails.activeUserId)
        if (bodyMetric != null) {
            userDetails.updateWeight(
                UserWeight(
                    bodyMetric.timestamp,
                    bodyMetric.value,
                    userDetails.weightUnit
                )
            )
        }
    }

    fun onSaveButtonClicked() {
        presenterScope.launch {
            // True only when the active user is the signed-in user; otherwise the stored weight is
            // left alone.
            val isSameUser: Boolean =
                userDetails.activeUserId == userDetails.userId

            var value = view.getValue()

            // Out-of-range input is clamped, not rejected: with min 20 and max 300, an input of
            // 350 is saved as 300.
            if (value < bodyMetricDefinition.minValue) {
                value = bodyMetricDefinition.minValue
            } else if (value > bodyMetricDefinition.maxValue) {
                value = bodyMetricDefinition.maxValue
            }

            saveAsNewBodyMetricForDay(selectedTimestamp, value, bodyMetricDefinition)
            // Read after the save, so the latest entry can be the one just logged.
            if (bodyMetricDefinition.key == metricKey && isSameUser) {
                updateUserPrefsWithLatestLoggedWeight()
            }
            // Called last, so the screen closes only after the insert and any weight update have
            // finished.
            view.finish()
        }
    }
}
