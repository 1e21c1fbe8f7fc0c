package velrato.android.common.data.analytics

import javax.inject.Inject
import velrato.android.logging.Logger

/**
 * Records the app's analytics events and screen views. No analytics service is reached from here:
 * each record is logged and kept in [tracked], newest last.
 */
class AnalyticsInteractor @Inject constructor() {
    val tracked = ArrayList<Pair<Any, Map<AnalyticsParameterEvent, String>>>()

    fun trackEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder) = record(event, parameters)

    fun track(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder) = trackEvent(event, parameters)

    fun logEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder) = trackEvent(event, parameters)

    fun trackScreen(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder) = record(screen, parameters)

    private fun record(name: Any, parameters: AnalyticsParameterBuilder) {
        Logger.log("$name ${parameters.parameters}", "Analytics")
        tracked.add(name to HashMap(parameters.parameters))
    }
}
