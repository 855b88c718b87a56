/*
 * Scope for impression events, pairing event data with an observable tracked flag.
 */
package com.dorririx.lib_analytics

import androidx.compose.runtime.mutableStateOf

data class ImpressionEventScope(
    val data: ImpressionEventData = ImpressionEventData()
) : EventScope {
    val tracked = mutableStateOf(false)
}
