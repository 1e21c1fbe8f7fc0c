package velrato.android.virtuagym.domain.model.schedule

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import java.util.concurrent.TimeUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.user.User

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
    // Set from the server's answer beside the constructor's fields.
    var isHeartRateSupported = false
    var isCovidConfirmationRequired = false
    var difficulty: Difficulty? = null
    var rating: Double? = null
    var ratingLabel: String? = null

    /** The user has a training session of this event stored on the server. */
    var hasTrainingSession = false

    val duration get() = Duration(durationInMinutes.toLong(), TimeUnit.MINUTES)
    val hasUnlimitedSpots get() = totalSpots == 0
    val spotsLeft: Int? get() = if (hasUnlimitedSpots) null else maxOf(totalSpots - participantCount, 0)

    /** How long before the start cancelling closes; -1 s (no limit) when the server gives no cancellable_until. */
    val cancelLimit: Duration? get() = Duration(if (cancellableUntil.toSeconds() != 0L) startTime.toSeconds() - cancellableUntil.toSeconds() else -1, TimeUnit.SECONDS)

    /** The booking state of the event for [user] now. Only members of the event's club can book it. */
    fun getStateFor(user: User): ScheduleEventState {
        val now = Timestamp.now()
        return when {
            cancelled || user.members.none { it.clubId == clubId } -> ScheduleEventState.NOT_BOOKABLE
            now >= endTime -> if (hasTrainingSession) ScheduleEventState.COMPLETED_WITH_HEART_RATE else ScheduleEventState.COMPLETED
            booked -> when {
                now >= startTime -> ScheduleEventState.IN_PROGRESS
                !cancellable -> ScheduleEventState.NOT_CANCELABLE
                cancelLimit!!.toSeconds() > 0 -> ScheduleEventState.BOOKED_LIMITED_CANCEL_TIME
                else -> ScheduleEventState.BOOKED
            }
            onWaitingList -> if (full) ScheduleEventState.ON_WAITING_LIST_FULL else ScheduleEventState.ON_WAITING_LIST_BOOKABLE
            now >= startTime -> ScheduleEventState.TOO_LATE_TO_BOOK
            now < bookableFrom -> ScheduleEventState.TOO_EARLY_TO_BOOK
            full -> if (waitingListEnabled) ScheduleEventState.FULL else ScheduleEventState.NOT_BOOKABLE
            bookable -> ScheduleEventState.BOOKABLE
            else -> ScheduleEventState.NOT_BOOKABLE
        }
    }

    class Instructor(val id: Long, val name: String?, val imageUrl: String?)

    class ExternalLink(val label: String?, val url: String, val openInBrowser: Boolean) {
        /** The link opens inside the app. */
        val isInternal get() = !openInBrowser
    }
}
