/*
 * Reports TrueCaller login outcomes to analytics, launching each event on the IO dispatcher within
 * the caller's scope so the calling thread does not do the logging. Failure events carry the
 * reason and numeric error type, and success events send an empty map.
 */
package com.dorririx.common.guestlogin2

import androidx.collection.ArrayMap
import app.analytics4.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrueCallerLogger(private val coroutineScope: CoroutineScope) {

    fun onLoginFailure(reason: String, errorType: Int) {
        coroutineScope.launch(Dispatchers.IO) {
            val trackData = ArrayMap<String, String>().apply {
                put("reason", reason)
                // The error type is converted to a string because the event map holds only String
                // values.
                put("errorType", errorType.toString())
            }
            AnalyticsTracker.logMapEvent("tc_login_failure", trackData)
        }
    }

    fun onLoginSuccess() {
        coroutineScope.launch(Dispatchers.IO) {
            AnalyticsTracker.logMapEvent("tc_login_success", ArrayMap())
        }
    }

}
