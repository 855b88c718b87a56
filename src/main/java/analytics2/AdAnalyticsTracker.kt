/*
 * Records ad activity as impression events through an optional EventDao. Each log method merges
 * its own entries into the caller's map, wraps that map in an ImpressionEvent with the fixed page
 * context, session id and source "acmeapp", and passes it to insertEvent. The map is changed in
 * place, so the added keys stay in it after the call. A null dao means events are built but never
 * inserted.
 */
package analytics2

import android.util.ArrayMap
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.ImpressionEvent

class AdAnalyticsTracker(private val analyticsManager: EventDao?,
                         private val pageContext: String,
                         private val sessionId: String?
) {
    fun logAdEvent(eventType: String?, extras: String?, analyticsEventMap: ArrayMap<String, String>?) {
        // A null extras logs nothing.
        if (extras == null) return
        val elementMap = mutableMapOf(Pair(pageContext,extras))
        var elementInfo = ""
        // Checks raw substrings in this order and takes the first hit, e.g. {"act":"ad_click"}
        // gives "ad_click"; with no hit the action keeps its initial value.
        if(extras.contains("act\":\"ad_request\"")) {
            elementInfo = "ad_request"
        } else if(extras.contains("act\":\"ad_response\"")) {
            elementInfo = "ad_response"
        } else if(extras.contains("act\":\"ad_click\"")) {
            elementInfo = "ad_click"
        } else if(extras.contains("act\":\"ad_show\"")) {
            elementInfo = "ad_show"
        }
        // A null map leaves ext null, so the page context to extras entry is dropped.
        analyticsEventMap?.putAll(elementMap)
        val impressionEvent = ImpressionEvent(eventType = "impression",
            pageContext = pageContext,
            ext = analyticsEventMap,
            action = elementInfo,
            source = "acmeapp",
            sessionId = sessionId)
        analyticsManager?.insertEvent(impressionEvent)
    }

    fun logAdOpportunity(analyticsEventMap: ArrayMap<String, String>?) {
        val elementMap =
            mutableMapOf(
                Pair("timestamp", System.currentTimeMillis().toString())
            )
        analyticsEventMap?.putAll(elementMap)
        val impressionEvent = ImpressionEvent(eventType = "impression",
            pageContext = pageContext,
            ext = analyticsEventMap,
            action = "ad_opportunity",
            source = "acmeapp",
            sessionId = sessionId)
        analyticsManager?.insertEvent(impressionEvent)
    }

    fun logAdStartEnd(adSuccess: Boolean, adStartedEnded: String, analyticsEventMap: ArrayMap<String, String>?) {
        // Any timestamp or status keys already in the caller's map are overwritten; status becomes
        // "true" or "false".
        val elementMap =
            mutableMapOf(
                Pair("timestamp", System.currentTimeMillis().toString()),
                Pair("status", adSuccess.toString())
            )
        analyticsEventMap?.putAll(elementMap)
        val impressionEvent = ImpressionEvent(eventType = "impression",
            pageContext = pageContext,
            ext = analyticsEventMap,
            action = adStartedEnded,
            source = "acmeapp",
            sessionId = sessionId)
        analyticsManager?.insertEvent(impressionEvent)
    }

}
