/*
 * Pairs engagement data with a Compose state flag, false at start, marking whether tracking was
 * requested.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class EngagementEventScope(
    val data: EngagementEventData = EngagementEventData()
) : EventScope {
    val trackedState: MutableState<Boolean> = mutableStateOf(false)
}
