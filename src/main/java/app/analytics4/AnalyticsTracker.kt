/*
 * Offers analytics calls for map or Bundle events, each with a secondary variant, plus page views;
 * every body is empty, so calls record nothing.
 */
package app.analytics4

import android.content.Context
import android.os.Bundle

object AnalyticsTracker {
    fun logMapEvent(eventName: String, attributes: Map<String, String>?) {}
    fun logMapEventSecondary(eventName: String, attributes: Map<String, String>?) {}
    fun logBundleEvent(eventName: String, bundle: Bundle?) {}
    fun logBundleEventSecondary(eventName: String, bundle: Bundle?) {}
    fun logPageView(context: Context, page: String) {}
}
