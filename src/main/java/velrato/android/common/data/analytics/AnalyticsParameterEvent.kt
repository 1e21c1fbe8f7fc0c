/*
 * These are the keys of analytics parameters; AnalyticsParameterBuilder keeps one value per key.
 */
package velrato.android.common.data.analytics

enum class AnalyticsParameterEvent { CONTENT_ID, CONTENT_NAME, CONTENT_TYPE, INSTRUCTOR_ID, SOURCE }
