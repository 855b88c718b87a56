/*
 * Splits a page load into three phases measured from one start time: request latency at
 * onComplete, response latency at onPrepared and render latency at onStop. Each later phase
 * subtracts the earlier ones, so the three add up to the time from start to stop, and each is
 * written only while it still holds -1. onUrl counts calls, and onRelease resets the data, stops
 * tracking and drops the start time. All recording waits on isAnalyticsEnabled().
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.PlaybackListener
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_serialization.AppSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PagePerfEventHandlerImpl : PlaybackListener, KoinComponent {
    private val platform by lazy { BuzzPlatformFactory.createPlatform() }
    private val appSerializer by inject<AppSerializer>()
    private val eventData by lazy { PagePerfEventData() }
    private var startTime: Long? = null
    private var active = false

    override val isReady: Boolean get() {
        return active
    }

    override val extras: HashMap<String, String?> get() {
        return if (isAnalyticsEnabled()) eventData.toMap() else hashMapOf()
    }

    override fun onStart(launchTime: Long?) {
        if (isAnalyticsEnabled()) {
            // A caller-supplied launch time wins; without one the current time is used as the
            // start.
            startTime = launchTime ?: platform.getCurrentTimeMillis()
        }
    }

    override fun onUrl(url: String?) {
        if (isAnalyticsEnabled()) {
            // -1 means no count yet, so the first url call moves the count from -1 to 0 and then
            // to 1.
            if (eventData.noOfApiCall == -1) eventData.noOfApiCall = 0
            eventData.noOfApiCall += 1
        }
    }

    override fun onComplete() {
        if (isAnalyticsEnabled()) {
            startTime?.let { st ->
                if (eventData.requestLatency == -1L)
                    // For example, a start at 0 and completion at 200 give a request latency of
                    // 200.
                    eventData.requestLatency = platform.getCurrentTimeMillis().minus(st)
            }
        }
    }

    override fun onPrepared() {
        if (isAnalyticsEnabled()) {
            startTime?.let { st ->
                if (eventData.responseLatency == -1L)
                    // Continuing the example, being prepared at 500 gives 500 - 0 - 200 = 300.
                    eventData.responseLatency = platform.getCurrentTimeMillis().minus(st).minus(eventData.requestLatency)
            }
        }
    }

    override fun onStop() {
        if (isAnalyticsEnabled()) {
            startTime?.let { st ->
                if (eventData.renderLatency == -1L)
                    // Subtracts the request and response latencies, e.g. with the numbers above a
                    // stop at 800 gives 800 - 200 - 300 = 300.
                    eventData.renderLatency = platform.getCurrentTimeMillis().minus(st).minus(eventData.requestLatency).minus(eventData.responseLatency)
            }
        }
    }

    override fun onRelease() {
        // Together with clearing startTime, this keeps old latencies from mixing into the next
        // page's figures.
        eventData.reset()
        setTracking(false)
        // latencies are not measured again until onStart is called
        startTime = null
    }

    override fun onError(error: String) {
        if (isAnalyticsEnabled()) {
            eventData.error = error
        }
    }

    override fun setTracking(enabled: Boolean) {
        active = enabled
    }
}
