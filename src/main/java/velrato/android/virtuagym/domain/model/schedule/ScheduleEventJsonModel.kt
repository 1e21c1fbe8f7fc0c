/*
 * Holds one schedule event as the server sends it, with nested types for its instructors and
 * external link. Only eventId, activityDefinitionId, start and end have no default; every other
 * parameter falls back to 0, false, null or an empty list. ScheduleEventRetrieveInteractor reads
 * activityDefinitionId, heartRateSupported, covidConfirmationRequired, difficulty, rating and
 * ratingLabel from it.
 */
package velrato.android.virtuagym.domain.model.schedule

/** A schedule event as the server sends it: times in epoch seconds, the user's flags as 1 or 0. */
class ScheduleEventJsonModel(
    val eventId: String,
    val activityDefinitionId: Int?,
    val start: Long,
    val end: Long,
    val clubId: Long = 0,
    val name: String? = null,
    val description: String? = null,
    val maxParticipants: Int = 0,
    val participantCount: Int = 0,
    val cancelled: Boolean = false,
    val full: Boolean = false,
    val waitingListEnabled: Boolean = false,
    val waitingListPosition: Int = 0,
    val roomName: String? = null,
    val locationName: String? = null,
    val bookable: Boolean = false,
    val virtual: Boolean = false,
    val livestream: Boolean = false,
    val recurring: Boolean = false,
    val durationInMinutes: Int = 0,
    val bookableFrom: Long = 0,
    val cancellableUntil: Long = 0,
    val booked: Int = 0,
    val onWaitingList: Int = 0,
    val checkedIn: Int = 0,
    val paid: Int = 0,
    val cancellable: Int = 0,
    val requiresBooking: Int = 0,
    val instructors: List<Instructor> = emptyList(),
    val externalLink: ExternalLink? = null,
    val heartRateSupported: Int = 0,
    val covidConfirmationRequired: Int = 0,
    val difficulty: String? = null,
    val rating: Double? = null,
    val ratingLabel: String? = null,
) {
    /**
     * One instructor of the event; name and imageUrl may be null.
     */
    class Instructor(val id: Long, val name: String?, val imageUrl: String?)

    /**
     * A link attached to the event: url is the only non-null text, and openInBrowser has no
     * default, so it must always be given.
     */
    class ExternalLink(val label: String?, val url: String, val openInBrowser: Boolean)
}
