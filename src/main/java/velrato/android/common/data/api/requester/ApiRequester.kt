/*
 * Sends one API request per subscription to the server at the stored base URL and turns the reply
 * into an ApiResponse or an ApiException. executeRequest reads the base URL from the preferences
 * on every call, so that setting must be written before any request. The HTTP exchange runs inside
 * Single.fromCallable, so it blocks whichever thread subscribes.
 */
package velrato.android.common.data.api.requester

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.request.ApiRequest
import velrato.android.common.data.api.response.ApiResponse

/** Sends requests over HTTP to the server whose base URL is the setting [BASE_URL]; an error status fails the Single. */
open class ApiRequester {

    fun executeRequest(request: ApiRequest): Single<ApiResponse> = Single.fromCallable {
        val baseUrl = VelratoAppBase.prefs.getString(BASE_URL) ?: throw IOException("No server address set")
        // Trailing slashes are trimmed from the base, so a base ending in "/" and the path
        // "/club/5" join with a single slash.
        val url = baseUrl.trimEnd('/') + request.path
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = request.method
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            request.body?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val code = connection.responseCode
            // Codes below 400 read the input stream and others the error stream, which may be
            // null; a missing stream gives empty text.
            val text = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (code >= 400) {
                // If the error body is not JSON or has no "error" field, the message falls back
                // to, for example, "HTTP 404".
                throw ApiException(code, runCatching { JSONObject(text).getString("error") }.getOrDefault("HTTP $code"))
            }
            ApiResponse(url, text)
        } finally {
            // The connection is released both after success and after any throw.
            connection.disconnect()
        }
    }

    companion object {
        const val BASE_URL = "api.base_url"
    }
}

/** The server refused a request with [code]; the message is the server's. */
class ApiException(val code: Int, message: String) : IOException(message)
