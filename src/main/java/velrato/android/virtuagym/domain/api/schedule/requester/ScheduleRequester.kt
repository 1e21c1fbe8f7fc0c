package velrato.android.virtuagym.domain.api.schedule.requester

import javax.inject.Inject
import velrato.android.common.data.api.requester.ApiRequester

/** Schedule requests, with the parser of the event detail answer. */
class ScheduleRequester @Inject constructor() : ApiRequester()
