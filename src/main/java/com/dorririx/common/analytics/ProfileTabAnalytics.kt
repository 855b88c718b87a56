package com.dorririx.common.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.ImpressionEvent
import java.util.UUID

/**
 * Tracks one tab's visits as sessions: each open, resume, pause and close is logged with the
 * current session's id under [entrId]; a reset starts a new session.
 */
class ProfileTabAnalytics(
    private val screenName: String,
    private val eventName: String?,
    private val entryPoint: String,
    private val entrId: String,
    private val analyticsManager: EventDao
) {
    class Session(val sessionId: String = UUID.randomUUID().toString())

    var currentSession = Session()
        private set

    fun onTabOpened(source: String?) = log("tab_opened", source)

    fun onTabResumed(source: String) = log("tab_resumed", source)

    fun onTabPaused(source: String) = log("tab_paused", source)

    fun onTabClosed() = log("tab_closed", null)

    fun resetSession() {
        currentSession = Session()
    }

    private fun log(action: String, source: String?) {
        val params = mapOf(entrId to currentSession.sessionId, "source" to source)
        analyticsManager.insertEvent(
            ImpressionEvent("impression", screenName, params, action, eventName ?: entryPoint, currentSession.sessionId)
        )
    }
}
