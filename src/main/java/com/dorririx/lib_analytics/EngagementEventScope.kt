/*
 * Scope for engagement events, pairing event data with an observable tracked flag.
 */
package com.dorririx.lib_analytics

import androidx.compose.runtime.mutableStateOf

data class EngagementEventScope(
    val data: EngagementEventData = EngagementEventData(),
) : EventScope {
    val tracked = mutableStateOf(false)
}
