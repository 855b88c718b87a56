// Stands in for Konnectivity (com.plusmobileapps:konnectivity), which Maven Central does not
// serve. It reports the device's connection from Android's ConnectivityManager; the application
// context is the process's application, as the library takes it at start-up.
package com.plusmobileapps.konnectivity

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

enum class NetworkConnection { NONE, WIFI, CELLULAR }

interface Konnectivity {
    val currentNetworkConnectionState: StateFlow<NetworkConnection>
}

fun Konnectivity(): Konnectivity = AndroidKonnectivity(
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
)

private class AndroidKonnectivity(context: Context) : Konnectivity {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    private val state = MutableStateFlow(
        connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork).toConnection()
    )
    override val currentNetworkConnectionState: StateFlow<NetworkConnection> = state

    init {
        connectivityManager?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                state.value = capabilities.toConnection()
            }

            override fun onLost(network: Network) {
                state.value = NetworkConnection.NONE
            }
        })
    }
}

private fun NetworkCapabilities?.toConnection(): NetworkConnection = when {
    this == null || !hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> NetworkConnection.NONE
    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkConnection.CELLULAR
    else -> NetworkConnection.WIFI
}
