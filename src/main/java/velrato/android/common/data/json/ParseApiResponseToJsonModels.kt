package velrato.android.common.data.json

import org.json.JSONArray
import org.json.JSONObject
import rx.functions.Func1
import velrato.android.common.data.api.response.ApiResponse

/** Reads the response's "result" (one object or an array of them) into json models with [parser]. */
class ParseApiResponseToJsonModels<J>(private val parser: (JSONObject) -> J) : Func1<ApiResponse, List<J>> {
    override fun call(response: ApiResponse): List<J> {
        val result = JSONObject(response.body.orEmpty()).get("result")
        return if (result is JSONArray) List(result.length()) { parser(result.getJSONObject(it)) } else listOf(parser(result as JSONObject))
    }
}
