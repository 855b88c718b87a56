/*
 * Declares an init step and trackEvent, which takes an event name and a nullable attribute map.
 */
package analytics

interface AnalyticsTracker {

    fun init()

    fun trackEvent(eventName: String, attributes: Map<String, Any?>?)

}
