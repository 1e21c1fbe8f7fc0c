package velrato.android.common.data.qr

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.logging.Logger

/**
 * Reads the app's QR codes:
 * - `velrato://qr/<type>/<id>?value=<text>`: type activity, plan, deeplink, lfconnect,
 *   neo_health_scale_measurement; id 0 when missing or not a number; value URL-encoded, optional.
 * - an http(s) link whose path holds `/qrcontent/json/<key>`: the server's mapping of key gives type, id and value.
 * - any other http(s) link: type regular_link, id -1 (it has no id of its own), value the link.
 * Anything else, or a mapping the server does not answer, is no code of the app: null.
 */
object QRCodeParser {
    private const val JSON_PATH = "/qrcontent/json/"

    data class QRCodeContent(val type: String?, val id: Long, val value: String?)

    suspend fun parse(value: String, mappingApi: RetrofitApiClient.MappingApi): QRCodeContent? {
        val uri = Uri.parse(value.trim())
        return when {
            uri.scheme == "velrato" && uri.host == "qr" && uri.pathSegments.isNotEmpty() ->
                QRCodeContent(uri.pathSegments[0], uri.pathSegments.getOrNull(1)?.toLongOrNull() ?: 0L, uri.getQueryParameter("value"))
            uri.scheme != "http" && uri.scheme != "https" -> null
            JSON_PATH in uri.encodedPath.orEmpty() -> try {
                val json = withContext(Dispatchers.IO) { mappingApi.getQrContent(uri.encodedPath!!.substringAfter(JSON_PATH).trimEnd('/')) }
                QRCodeContent(json.optString("type"), json.optLong("id"), json.optString("value"))
            } catch (e: Exception) {
                Logger.logException(e)
                null
            }
            else -> QRCodeContent("regular_link", -1L, value.trim())
        }
    }
}
