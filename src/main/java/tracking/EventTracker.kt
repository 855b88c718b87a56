package tracking

import com.dorririx.analytics_api.data.events.AnalyticsEvent

/**
 * Sends an analytics event (a web page's start and end impressions, for example) on to the
 * analytics pipeline.
 */
interface EventTracker {
    fun track(event: AnalyticsEvent)
}
