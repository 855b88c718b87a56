/*
 * Event scope that carries session event data and keeps the EventScope defaults.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

data class SessionEventScope(
    val data: SessionEventData = SessionEventData()
) : EventScope
