/*
 * Two values for an event flow: an event that was booked and one that was cancelled.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser

enum class Flow { EVENT_BOOKED, EVENT_CANCELLED }
