/*
 * Defines the schedule API calls as ApiRequest subclasses, each fixing the HTTP method and a path
 * built from the club id and event guid. The two GETs read one event or all of a club's events.
 * The join and leave calls, for the event and for its waiting list, send the request body as JSON.
 */
package velrato.android.virtuagym.domain.api.schedule.request

import velrato.android.common.data.api.request.ApiRequest
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody

class ScheduleDayEventRequestGet(clubId: Long, eventGuid: String) : ApiRequest("GET", "/club/$clubId/events/$eventGuid")

class ClubEventsRequestGet(clubId: Long) : ApiRequest("GET", "/club/$clubId/events")

class ScheduleEventJoinApiRequestPut(eventGuid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ApiRequest("PUT", "/club/$clubId/events/$eventGuid/join", body.toJson())

/**
 * Example: guid "abc" and club 7 give PUT /club/7/events/abc/leave.
 */
class ScheduleEventLeaveApiRequestPut(eventGuid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ApiRequest("PUT", "/club/$clubId/events/$eventGuid/leave", body.toJson())

class ScheduleEventJoinWaitinglistApiRequestPut(eventGuid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ApiRequest("PUT", "/club/$clubId/events/$eventGuid/waitinglist/join", body.toJson())

class ScheduleEventLeaveWaitinglistApiRequestPut(eventGuid: String, clubId: Long, body: ScheduleEventJoinRequestBody) :
    ApiRequest("PUT", "/club/$clubId/events/$eventGuid/waitinglist/leave", body.toJson())
