package di

import android.content.Context

/**
 * Tells whether the device has a network connection; the application starts the monitoring.
 */
interface NetworkConnectionManager {

    val isConnected: Boolean

    fun startMonitoring(context: Context)
}
