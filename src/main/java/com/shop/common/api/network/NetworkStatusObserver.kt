/*
 * Read-only contract that exposes the current connectivity state as a flow that always has a
 * value.
 */
package com.shop.common.api.network

import kotlinx.coroutines.flow.StateFlow

interface NetworkStatusObserver {
    val networkStatus: StateFlow<NetworkState>
}
