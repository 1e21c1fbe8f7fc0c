package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp

/** A class of a club's schedule, with the user's booking state. */
class ScheduleEvent(
    val activityDefinition: ActivityDefinition?,
    val guid: String,
    val clubId: Long,
    val startTime: Timestamp,
    val totalSpots: Int,
    val title: String?,
    val note: String?,
    val description: String?,
    val cancelled: Boolean,
    val endTime: Timestamp,
    val bookableFrom: Timestamp,
    val booked: Boolean,
    val full: Boolean,
    val waitingListEnabled: Boolean,
    val participantCount: Int,
    val onWaitingList: Boolean,
    val waitingListPosition: Int,
    val roomName: String?,
    val bookable: Boolean,
    val checkedIn: Boolean,
    val virtual: Boolean,
    val paid: Boolean,
    val cancellable: Boolean,
    val requiresBooking: Boolean,
    val cancellableUntil: Timestamp,
    val locationName: String?,
    val livestream: Boolean,
    val durationInMinutes: Int,
    val instructors: List<Instructor>,
    val externalLink: ExternalLink?,
    val recurring: Boolean,
) {
    class Instructor(val id: Long, val name: String?, val imageUrl: String?)

    class ExternalLink(val label: String?, val url: String, val openInBrowser: Boolean)
}
