/*
 * Holds viewers, like and comment events and a host flag, and exposes the viewer and like counts
 * as StateFlows seeded when the instance is built. The like flow is refreshed from likeEvents on
 * each request. The viewer flow is refreshed only when hostCode is true.
 */
package com.dorririx.homeImpl.vibe

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class ViewerState(val viewers: Set<String> = setOf(), val likeEvents: List<AgoraEvent> = mutableListOf(), val commentEvents: MutableList<AgoraEvent> = mutableListOf(), val hostCode: Boolean = false) {

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy; a copy gets
     * fresh flows seeded from its own values.
     */
    private var viewerCountFlow = MutableStateFlow(getViewerCount())

    private var likeCountFlow = MutableStateFlow(getLikeCount())

    private fun getViewerCount(): Int {
        return viewers.size
    }

    fun getViewerCountFlow(): StateFlow<Int> {
        if (hostCode) {
            viewerCountFlow.value = getViewerCount()
        }

        return viewerCountFlow;
    }

    private fun getLikeCount(): Int {
        return likeEvents.size
    }

    fun getLikeCountFlow(): StateFlow<Int> {
        likeCountFlow.value = getLikeCount()
        return likeCountFlow
    }
}
