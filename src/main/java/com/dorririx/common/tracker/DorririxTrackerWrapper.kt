/*
 * Forwards every tracking call unchanged to the app tracker taken from the common component. The
 * tracker is resolved on first use. Because of the non-null assertion, that first call throws if
 * the component provider is not set yet.
 */
package com.dorririx.common.tracker

import android.content.Context
import android.os.Bundle
import com.dorririx.common.di.CommonComponentHolder

object DorririxTrackerWrapper {

    private val appTracker: TrackerApi by lazy {
        CommonComponentHolder.componentProvider()!!.invoke().appTracker()
    }

    /**
     * Init also resolves the tracker, so the provider must be set even before init is called.
     */
    fun init(appContext: Context, key: String?) {
        appTracker.init(appContext, key)
    }

    fun logEvent(eventName: String, map: Map<String, String>?) {
        appTracker.logEvent(eventName, map)
    }

    fun logTrackedEvent(eventName: String, map: Map<String, String?>?) {
        appTracker.logTrackedEvent(eventName, map)
    }

    fun logBundleEvent(eventName: String, bundle: Bundle?) {
        appTracker.logBundleEvent(eventName, bundle)
    }

    fun logBundleTrackedEvent(eventName: String, bundle: Bundle?) {
        appTracker.logBundleTrackedEvent(eventName, bundle)
    }

    fun trackPageView(context: Context, page: String) {
        appTracker.trackPageView(context, page)
    }
}
