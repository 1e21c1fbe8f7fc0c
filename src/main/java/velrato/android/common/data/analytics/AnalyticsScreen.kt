/*
 * Screens that can be named in a screen view, which AnalyticsInteractor.trackScreen records.
 */
package velrato.android.common.data.analytics

enum class AnalyticsScreen { SCHEDULE_EVENT_DETAIL }
