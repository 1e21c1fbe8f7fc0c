package velrato.android.common.data.prefs

/** When each kind of content was last modified on the server, per content key, for the next sync. */
class LastModifiedStore : VelratoPrefs("velrato_last_modified") {

    fun setLastModified(key: String, value: Long) = setLong(key, value)

    fun clearLastModified(key: String) = remove(key)
}
