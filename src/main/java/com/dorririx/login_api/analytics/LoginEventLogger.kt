/*
 * Records login analytics: plain impressions, and engagement actions with optional key-value
 * extras.
 */
package com.dorririx.login_api.analytics

interface LoginEventLogger {
    fun logImpressionEvent(eventName: String)
    fun logEngagementEvent(action: String, eventName: String, ext: Map<String, String>?)
}
