package com.dorririx.common.utils

import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.di.CommonComponentHolder

/**
 * Singleton-like class holding the session_id and source
 * for deeplink fragment visibility analytics events.
 */
class AnalyticsSession private constructor() {
    private var sessionId: String? = null
    private var source: String? = null

    companion object {
        private var instance: AnalyticsSession? = null

        fun getInstance(): AnalyticsSession {
            // Checks once without the lock and again inside it, so two threads cannot both create
            // an instance.
            return instance ?: synchronized(this) {
                instance ?: AnalyticsSession().also { instance = it }
            }
        }
    }

    /**
     * Drops the shared instance. The next getInstance builds a fresh one with sessionId and source
     * both null.
     */
    fun clearInstance() {
        instance = null
    }

    /**
     * Sends an analytics event for fragment visibility using the debug event approach.
     *
     * @param fragmentName The name of the fragment being tracked.
     */
    fun sendFragmentVisibleEvent(fragmentName: String?) {
        // Nothing is sent without a session id.
        if (sessionId.isNullOrEmpty()) {
            return
        }

        val params: MutableMap<String, String> = HashMap()
        params["session_id"] = sessionId.nonNullOrEmpty()
        params["source"] = source.nonNullOrEmpty()
        params["fragmentName"] = fragmentName.nonNullOrEmpty()

        val debugEvent = DebugEvent(
            eventType = "live_consumption",
            action = "deeplinkFragmentVisible",
            source = null,
            pageContext = null,
            extras = null,
            ext = params
        )

        CommonComponentHolder.dependenciesProvider?.invoke()?.analyticsManager?.insertEvent(debugEvent)
        // Each session sends at most one event, because the instance is discarded after sending.
        clearInstance()
    }



    /**
     * Maps null to an empty string, because the params map holds only non-null values.
     */
    fun String?.nonNullOrEmpty(): String {
        return this ?: ""
    }
}
