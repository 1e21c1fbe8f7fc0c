package velrato.android.common

import android.app.Application
import velrato.android.common.data.prefs.LastModifiedStore
import velrato.android.common.data.prefs.VelratoPrefs

/**
 * Base of the app's Application. Its companion gives every part of the app the preferences and the
 * last-modified store, both kept in the Application's SharedPreferences.
 */
abstract class VelratoAppBase : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        lateinit var app: Application

        @JvmField
        val prefs = VelratoPrefs()

        private val lastModifiedStore = LastModifiedStore()

        fun getPrefs(): VelratoPrefs = prefs

        fun getLastModifiedStore(): LastModifiedStore = lastModifiedStore
    }
}
