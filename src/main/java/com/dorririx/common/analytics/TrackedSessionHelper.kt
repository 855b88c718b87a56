/*
 * Gives every enter a fresh random UUID as its session id, stored through setSessionId and in
 * params under the configured key before the parent's enter runs.
 */
package com.dorririx.common.analytics

import analytics.core.EventDao
import java.util.UUID

class TrackedSessionHelper(name: String, action: String?, pageContext: String, sessionIdName: String, analyticsManager: EventDao) :
    SessionEventHelper(name, action, pageContext, analyticsManager) {

    private var sessionStart: Long? = null
    private val sessionIdKey = sessionIdName

    override fun enter(entrySource: String?) {
        activate()
        val sessionId = UUID.randomUUID().toString()
        setSessionId(sessionId)
        params?.set(sessionIdKey, sessionId)
        super.enter(entrySource)
    }


    override fun activate() {
        super.activate()
        // Clearing here drops the last session id and any deep link, so a deep link set before
        // enter is lost.
        params?.clear()
        sessionStart = null
    }

    fun setDeepLink(deeplink: String?) {
        if (!deeplink.isNullOrBlank()) {
            params?.set("deep_link", deeplink)
        }
    }

    /**
     * A change of source just ends the session through exit.
     */
    fun updateSource(source: String) {
        exit(source)
    }
}
