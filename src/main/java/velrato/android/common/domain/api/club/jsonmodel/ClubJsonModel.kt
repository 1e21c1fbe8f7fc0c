package velrato.android.common.domain.api.club.jsonmodel

import org.json.JSONObject

/** A club as the server sends it. */
class ClubJsonModel(json: JSONObject) {
    val id = json.getLong("id")
    val name: String = json.getString("name")
}
