package app.main

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's current network, as the SDK reports it.
 */
object NetStateHelper {
    const val NET_NONE = 0
    const val NET_WIFI = 1
    const val NET_MOBILE = 2
    const val NET_OTHER = 3

    /** NET_NONE without a connected network, else the kind of the active one. */
    @Suppress("DEPRECATION")
    fun getNetState(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        // A network that is listed but not connected, such as one still connecting, counts as
        // NET_NONE.
        if (info == null || !info.isConnected) {
            return NET_NONE
        }
        // Ethernet, VPN and any other type fall to NET_OTHER, which still counts as a network.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NET_WIFI
            ConnectivityManager.TYPE_MOBILE -> NET_MOBILE
            else -> NET_OTHER
        }
    }
}
