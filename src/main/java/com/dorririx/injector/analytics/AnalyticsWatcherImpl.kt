/*
 * Reports analytics watcher callbacks to the reporting component's event logger, each under the
 * event name AnalyticsWatcher. The Bundle carries the event name and, for logEvent, the message as
 * well.
 */
package com.dorririx.injector.analytics

import android.os.Bundle
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import monitoring.AnalyticsWatcher

class AnalyticsWatcherImpl : AnalyticsWatcher {
    override fun onEvent(eventName: String) {
        val bundle = Bundle().apply {
            putString("eventName", eventName)
        }
        // The logger is looked up on every call rather than cached.
        ReportingComponentHolder.component.getEventLogger()
                .logEvent("AnalyticsWatcher", bundle)
    }

    override fun logEvent(eventName: String, message: String) {
        val bundle = Bundle().apply {
            putString("eventName", eventName)
            putString("message", message)
        }
        ReportingComponentHolder.component.getEventLogger()
                .logEvent("AnalyticsWatcher", bundle)
    }

}
