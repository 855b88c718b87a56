/*
 * Contract for logging one age-gating event with optional properties.
 */
package com.dorririx.loginImpl.analytics

interface AgeGatingLogger {
    fun logEvent(eventName: String?, moEngageData: Map<String, String?>? = null)
}
