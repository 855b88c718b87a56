package di

import android.net.ConnectivityManager
import android.net.Network
import com.dorririx.common.utils.FragmentUtils

/**
 * Reads connectivity from the application's ConnectivityManager.
 */
class NetworkConnectionManagerImpl : NetworkConnectionManager {

    @Volatile
    private var available: Boolean? = null

    private val connectivityManager: ConnectivityManager?
        get() = FragmentUtils.appContext?.getSystemService(ConnectivityManager::class.java)

    override fun isConnected(): Boolean =
        connectivityManager?.activeNetworkInfo?.isConnected == true

    override fun isNetworkAvailable(): Boolean = available ?: isConnected()

    override fun startMonitoring() {
        val manager = connectivityManager ?: return
        available = isConnected()
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                available = true
            }

            override fun onLost(network: Network) {
                available = false
            }
        })
    }
}
