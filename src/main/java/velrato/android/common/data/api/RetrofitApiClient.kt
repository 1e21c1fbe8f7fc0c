package velrato.android.common.data.api

import javax.inject.Inject
import org.json.JSONObject
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.requester.ApiRequester

/** The app server's APIs; [mappingApi] looks up what a short QR code stands for. */
class RetrofitApiClient @Inject constructor() {
    val mappingApi = MappingApi()

    class MappingApi : ApiRequester() {
        /** The server's mapping of [key] (GET /qrcontent/json/[key]): its "result" object. Blocks; throws on failure. */
        fun getQrContent(key: String): JSONObject =
            JSONObject(executeRequest(object : ApiRequest("GET", "/qrcontent/json/$key") {}).toBlocking().value().body!!).getJSONObject("result")
    }
}
