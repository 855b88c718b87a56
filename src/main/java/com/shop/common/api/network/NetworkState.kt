/*
 * Closed set of two connectivity states, each a singleton object.
 */
package com.shop.common.api.network

sealed class NetworkState {
    object Connected: NetworkState()
    object Disconnected: NetworkState()
}
