/*
 * Writes app messages to logcat. Every log variant ends in Log.i under the given tag or TAG. Debug
 * lines go to Log.d and throwables to Log.w or Log.e, both under TAG.
 */
package velrato.android.logging

import android.util.Log

/** The app's log, written to logcat under the given tag or "Velrato". */
object Logger {
    private const val TAG = "Velrato"

    fun log(message: String?, tag: String? = null) {
        Log.i(tag ?: TAG, message ?: "null")
    }

    fun logTagged(message: String, tag: String?) = log(message, tag)

    fun logWithTag(message: String, tag: String) = log(message, tag)

    /**
     * The label goes into the message text, and the tag stays TAG.
     */
    fun logLabeled(message: String?, label: String) = log("$label: $message")

    fun logInfo(message: String) = log(message)

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun logDebug(message: String) = debug(message)

    fun logException(e: Throwable) {
        Log.w(TAG, e)
    }

    fun logError(e: Throwable) {
        Log.e(TAG, e.message, e)
    }
}
