package velrato.android.common.data.api.request

import org.json.JSONObject

/** A request to the app's server: the HTTP method, the path under the server's base URL and a JSON body. */
abstract class ApiRequest(val method: String, val path: String, val body: JSONObject? = null)
