/*
 * Turns the Konnectivity library's connection stream into the two-state NetworkState flow.
 * Construction launches a coroutine that collects connection changes and writes each mapped state
 * into a MutableStateFlow, which is exposed as networkStatus. Until the first change is collected,
 * observers see Connected.
 */
package com.shop.common.api.network

import com.plusmobileapps.konnectivity.NetworkConnection
import com.plusmobileapps.konnectivity.Konnectivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class NetworkStatusObserverImpl: NetworkStatusObserver {
    private val connectivity: Konnectivity = Konnectivity()
    private val stateFlow = MutableStateFlow<NetworkState>(NetworkState.Connected)
    override val networkStatus = stateFlow

    init {
        GlobalScope.launch{ observeNetworkStatusChange() }
    }

    // Maps every connection change to the exposed network state; never completes.
    private suspend fun observeNetworkStatusChange() {
        connectivity.currentNetworkConnectionState.collect { connection ->
            stateFlow.value = when (connection) {
                // NONE is the only connection mapped to Disconnected, and WIFI and CELLULAR both
                // count as Connected.
                NetworkConnection.NONE -> {
                    NetworkState.Disconnected
                }
                NetworkConnection.WIFI -> NetworkState.Connected
                NetworkConnection.CELLULAR -> NetworkState.Connected
            }
        }
    }
}
