package si

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dorririx.common.utils.AppContextHolder

/**
 * Whether the device has a network with internet access right now, as the live screens ask it
 * before choosing between the server and their offline answer.
 */
object ConnectivityChecker {

    fun isConnected(): Boolean {
        val manager = AppContextHolder.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isOffline(): Boolean = !isConnected()
}
