package velrato.android.virtuagym.domain.api.schedule.requestbody

import org.json.JSONObject

/** Body of the booking requests; leaving a booked event gives a reason. */
class ScheduleEventJoinRequestBody(val cancelReason: String? = null) {
    fun toJson(): JSONObject = JSONObject().apply { cancelReason?.let { put("cancel_reason", it) } }
}
