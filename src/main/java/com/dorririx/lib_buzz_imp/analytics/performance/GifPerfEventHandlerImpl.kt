/*
 * Collects timing and metadata for one web-loaded animation and hands them out as a string map
 * through extras. A load is timed from onWebUrl, which stores the url and start time, to onClosed,
 * which turns that start time into a load time; onError and onResolution fill in the rest as they
 * arrive. onRelease clears the data, drops the start time and turns tracking off, so the next load
 * starts fresh. isReady reports only the flag set by setTracking.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.WebListener
import app.analytics3.MediaResolution
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_serialization.AppSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GifPerfEventHandlerImpl : WebListener, KoinComponent {
    private val platform by lazy { BuzzPlatformFactory.createPlatform() }
    private val appSerializer by inject<AppSerializer>()
    private val eventData by lazy { GifEventData() }
    private var startTime: Long? = null
    private var active = false

    override val isReady: Boolean get() {
        return active
    }

    override val extras: HashMap<String, String?> get() {
        // While isAnalyticsEnabled() is false, callers get a new empty map rather than any data
        // collected so far.
        return if (isAnalyticsEnabled()) eventData.toHashMap() else hashMapOf()
    }

    override fun onRelease() {
        eventData.clear()
        startTime = null
        setTracking(false)
    }

    override fun onClosed() {
        if (isAnalyticsEnabled()) {
            // With no earlier onWebUrl there is no start time and nothing is recorded; e.g. url at
            // 1000 and close at 1450 give a load time of 450.
            startTime?.let { st ->
                eventData.loadTime = platform.getCurrentTimeMillis().minus(st)
            }
        }
    }

    override fun onError(error: String?) {
        if (isAnalyticsEnabled()) {
            eventData.error = error
        }
    }

    override fun onWebUrl(url: String?) {
        // Runs whether or not isAnalyticsEnabled() is true, and each call restarts the timer, so
        // only the latest url is timed.
        eventData.url = url
        startTime = platform.getCurrentTimeMillis()
    }

    override fun onResolution(width: String?, height: String?) {
        // A resolution is stored only when both dimensions are present; one missing value leaves
        // the earlier resolution as it was.
        if (isAnalyticsEnabled() && width != null && height != null) {
            eventData.resolution = MediaResolution(
                height = height,
                width = width
            )
        }
    }

    override fun setTracking(enabled: Boolean) {
        active = enabled
    }
}
