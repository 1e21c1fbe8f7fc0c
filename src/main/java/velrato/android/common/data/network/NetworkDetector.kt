/*
 * Reports whether the active network is connected. Having no ConnectivityManager or no active
 * network counts as not connected.
 */
package velrato.android.common.data.network

import android.content.Context
import android.net.ConnectivityManager
import javax.inject.Inject

class NetworkDetector @Inject constructor(private val context: Context) {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
