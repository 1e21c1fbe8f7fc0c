package velrato.android.common.data.analytics

/** The parameters of one analytics event or screen view. */
class AnalyticsParameterBuilder {
    val parameters = LinkedHashMap<AnalyticsParameterEvent, String>()

    fun add(key: AnalyticsParameterEvent, value: String) {
        parameters[key] = value
    }
}
