package velrato.android.common.domain.api.club.requester

import javax.inject.Inject
import org.json.JSONObject
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.api.club.jsonmodel.ClubJsonModel
import velrato.android.common.domain.model.club.Club

/** Club requests, with the parser and the mapper of their answers. */
class ClubRequester @Inject constructor() : ApiRequester() {
    val apiResponseParserSingle: (JSONObject) -> ClubJsonModel = ::ClubJsonModel
    val clubMapper: (ClubJsonModel) -> Club = { Club(it.id, it.name) }
}
