/*
 * Records one page session as a SessionEvent through the EventDao. enter stamps the entry source
 * and time, and exit fills in the exit source, params and duration before inserting the event. The
 * ended flag blocks repeat inserts until activate clears it.
 */
package com.dorririx.common.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.SessionEvent

open class SessionEventHelper(val name: String, val action: String?, val pageContext: String, analyticsManager: EventDao) {

    /**
     * Built on first access and reused by every later enter and exit.
     */
    val sessionEvent by lazy {
        SessionEvent(name,
                pageContext,
                action,
                null,
                params,
                null,
                null,
                null,
                null,
                null,
                0L)
    }

    private var ended = false
    private var analyticsManager: EventDao
    var entryTimestamp: Long = 0
        private set

    var params: MutableMap<String, String>? = HashMap()
        private set

    open fun exit(exitSource: String?) {
        // A second exit inserts nothing until activate resets ended.
        if (ended) return
        sessionEvent.exitSource = exitSource
        sessionEvent.params = params
        // Skipped when enter never ran, because entryTimestamp stays 0. For example, entering at
        // 1000 and exiting at 4500 gives a duration of 3500.
        if (entryTimestamp > 0) {
            sessionEvent.duration = System.currentTimeMillis() - entryTimestamp
        }
        // The subclass hook runs before the insert.
        onDurationReported(sessionEvent.duration)
        analyticsManager.insertEvent(sessionEvent)
        ended = true
    }

    open fun enter(entrySource: String?) {
        sessionEvent.entrySource = entrySource
        val timeNow = System.currentTimeMillis()
        entryTimestamp = timeNow
        // Also kept as a string param, e.g. entry_ts = "1000".
        params?.put("entry_ts", timeNow.toString())
    }

    open fun onDurationReported(totalDuration: Long?) {}
    open fun activate() {
        ended = false
    }

    fun setAppSource(appSource: String?) {
        // Null or blank values are ignored, so they never overwrite an earlier app_source.
        if (!appSource.isNullOrBlank()) {
            params?.put("app_source", appSource)
        }
    }

    fun setSessionId(sessionId: String?) {
        this.sessionEvent.sessionId = sessionId
    }

    fun setSource(source: String?) {
        this.sessionEvent.source = source
    }

    init {
        this.analyticsManager = analyticsManager
    }
}
