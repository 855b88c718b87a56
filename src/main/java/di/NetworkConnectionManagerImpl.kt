package di

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Follows the default network through ConnectivityManager once startMonitoring has run; before
 * that, isConnected asks the ConnectivityManager given last, or reports not connected.
 */
class NetworkConnectionManagerImpl : NetworkConnectionManager {

    private var connectivityManager: ConnectivityManager? = null

    @Volatile
    private var connected: Boolean? = null

    override val isConnected: Boolean
        get() = connected ?: currentlyConnected()

    override fun startMonitoring(context: Context) {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager = manager
        connected = currentlyConnected()
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                connected = true
            }

            override fun onLost(network: Network) {
                connected = false
            }
        })
    }

    private fun currentlyConnected(): Boolean {
        val manager = connectivityManager ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
