/*
 * Extends SessionEventHelper for page sessions. Entering sets the source before the parent's enter
 * runs. Further calls record the time from entry to start once, add a deep link parameter, and
 * update the entry source.
 */
package session

import analytics.core.EventDao
import com.dorririx.common.analytics.SessionEventHelper

class PageSessionEventHelper(
    name: String,
    action: String?,
    pageContext: String,
    analyticsManager: EventDao
) : SessionEventHelper(name, action, pageContext, analyticsManager) {

    private var startTime: Long? = null

    override fun enter(entrySource: String?) {
        setSource(entrySource)
        super.enter(entrySource)
    }

    fun recordStartTime() {
        // Only the first call records a value. For example, entry at 1000 and a first call at 1250
        // store 250, and later calls change nothing.
        if(startTime == null) {
            startTime = System.currentTimeMillis() - this.entryTimestamp
            sessionEvent.recordTimeSinceEntry(startTime)
        }
    }

    fun addDeepLink(deeplink: String?) {
        if (deeplink != null && deeplink.isNotBlank()) {
            // Null or blank links are ignored, and nothing is added while params is null.
            params?.put("deep_link", deeplink)
        }
    }

    fun updateEntrySource(entrySource: String?) {
        if (entrySource != null) {
            sessionEvent.recordEntrySource(entrySource)
            setSource(entrySource)
        }
    }
}
