package di

/**
 * Tells whether the device can reach the network.
 */
interface NetworkConnectionManager {
    /**
     * Asks the system now whether the active network is connected.
     */
    fun isConnected(): Boolean

    /**
     * The last state seen since startMonitoring, or the system's answer now when not monitoring.
     */
    fun isNetworkAvailable(): Boolean

    /**
     * Follows the default network from now on, so isNetworkAvailable answers from its updates.
     */
    fun startMonitoring()
}
