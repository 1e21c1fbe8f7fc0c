/*
 * Holds the parser that turns an event detail JSON answer into a ScheduleEventJsonModel. Required
 * fields are read with get calls, which throw JSONException when missing. Optional fields are read
 * with opt calls, which fall back to 0, false, null or an empty list.
 */
package velrato.android.virtuagym.domain.api.schedule.requester

import javax.inject.Inject
import org.json.JSONObject
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventJsonModel

/** Schedule requests, with the parser of the event detail answer. */
class ScheduleRequester @Inject constructor() : ApiRequester() {
    /**
     * A function reference, so the parser can be passed wherever a (JSONObject) ->
     * ScheduleEventJsonModel is expected.
     */
    val eventDetailApiResponseParser: (JSONObject) -> ScheduleEventJsonModel = ::parseScheduleEvent
}

/**
 * event_id, start and end are required. An absent, zero or negative activity_definition_id becomes
 * null, and an absent or non-numeric rating gives NaN and so null. A missing instructors array
 * becomes an empty list, and a missing external_link becomes null.
 */
private fun parseScheduleEvent(json: JSONObject) = ScheduleEventJsonModel(
    eventId = json.getString("event_id"),
    activityDefinitionId = json.optInt("activity_definition_id").takeIf { it > 0 },
    start = json.getLong("start"),
    end = json.getLong("end"),
    clubId = json.optLong("club_id"),
    name = json.optString("name", null),
    description = json.optString("description", null),
    maxParticipants = json.optInt("max_participants"),
    participantCount = json.optInt("participant_count"),
    cancelled = json.optBoolean("cancelled"),
    full = json.optBoolean("full"),
    waitingListEnabled = json.optBoolean("waiting_list_enabled"),
    waitingListPosition = json.optInt("waiting_list_position"),
    roomName = json.optString("room_name", null),
    locationName = json.optString("location_name", null),
    bookable = json.optBoolean("bookable"),
    virtual = json.optBoolean("virtual"),
    livestream = json.optBoolean("livestream"),
    recurring = json.optBoolean("recurring"),
    durationInMinutes = json.optInt("duration_in_minutes"),
    bookableFrom = json.optLong("bookable_from"),
    cancellableUntil = json.optLong("cancellable_until"),
    booked = json.optInt("booked"),
    onWaitingList = json.optInt("on_waiting_list"),
    checkedIn = json.optInt("checked_in"),
    paid = json.optInt("paid"),
    cancellable = json.optInt("cancellable"),
    requiresBooking = json.optInt("requires_booking"),
    instructors = json.optJSONArray("instructors")?.let { list ->
        List(list.length()) { i ->
            val instructor = list.getJSONObject(i)
            // Every instructor must carry an id, or the whole parse throws. An absent name or
            // image_url becomes null.
            ScheduleEventJsonModel.Instructor(instructor.getLong("id"), instructor.optString("name", null), instructor.optString("image_url", null))
        }
    }.orEmpty(),
    externalLink = json.optJSONObject("external_link")?.let {
        // A link without url makes the whole parse throw. open_in_browser defaults to false.
        ScheduleEventJsonModel.ExternalLink(it.optString("label", null), it.getString("url"), it.optBoolean("open_in_browser"))
    },
    heartRateSupported = json.optInt("heart_rate_supported"),
    covidConfirmationRequired = json.optInt("covid_confirmation_required"),
    difficulty = json.optString("difficulty", null),
    rating = json.optDouble("rating").takeUnless { it.isNaN() },
    ratingLabel = json.optString("rating_label", null),
)
