/*
 * Reports whether the active network has the internet capability.
 */
package app.core3

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        try {
            val connectivityManager = context.getSystemService("connectivity") as? ConnectivityManager
            // A missing ConnectivityManager, no active network, missing capabilities or any
            // exception all end in false.
            connectivityManager?.let {
                it.getNetworkCapabilities(it.activeNetwork)?.let {
                    return it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }
}
