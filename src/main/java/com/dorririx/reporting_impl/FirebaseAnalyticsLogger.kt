/*
 * Wraps Firebase Analytics: initialize sets up FirebaseApp and the analytics instance once, and
 * later calls do nothing. logEvent drops events until then and sends an empty Bundle when none is
 * given.
 */
package com.dorririx.reporting_impl

import android.content.Context
import android.os.Bundle
import analytics.FirebaseEventLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsLogger : FirebaseEventLogger {

    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun initialize(context: Context) {
        if (firebaseAnalytics == null) {
            FirebaseApp.initializeApp(context)
            firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        }
    }

    override fun logEvent(eventName: String, eventBundle: Bundle?) {
        firebaseAnalytics?.logEvent(eventName, eventBundle ?: Bundle())
    }
}
