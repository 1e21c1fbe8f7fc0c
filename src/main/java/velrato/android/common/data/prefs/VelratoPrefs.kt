/*
 * Wraps one SharedPreferences file with typed getters and setters plus a few profile keys; the
 * default file is velrato_prefs. Subclasses such as LastModifiedStore and FoodDefinitionDataMapper
 * pass their own file name. Every write uses apply, so it is visible in memory at once and reaches
 * disk later.
 */
package velrato.android.common.data.prefs

import android.content.Context
import android.content.SharedPreferences
import velrato.android.common.VelratoAppBase

/** The app's settings, read from and written to the Application's SharedPreferences on each call. */
open class VelratoPrefs(private val fileName: String = "velrato_prefs") {

    /**
     * The file is fetched per access rather than stored, so constructing prefs in the companion
     * never touches app; a call made before onCreate sets app throws.
     */
    protected val preferences: SharedPreferences
        get() = VelratoAppBase.app.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)

    fun setLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    /**
     * A missing float reads as 0f, because this getter takes no default.
     */
    fun getFloat(key: String): Float = preferences.getFloat(key, 0f)

    fun setFloat(key: String, value: Float) = preferences.edit().putFloat(key, value).apply()

    fun getBoolean(key: String, default: Boolean = false): Boolean = preferences.getBoolean(key, default)

    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = preferences.getString(key, null)

    fun setString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()

    fun hasProMembership(): Boolean = getBoolean("profile.prouser")

    fun setUserEmail(email: String) = setString("profile.email", email)

    /**
     * A stored value of 0 means no user id; getClubId behaves the same way for the club.
     */
    fun getUserId(): Int = getInt("profile.user_id", 0)

    fun getClubId(): Int = getInt("profile.club_id", 0)
}
