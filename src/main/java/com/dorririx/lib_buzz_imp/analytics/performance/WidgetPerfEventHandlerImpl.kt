/*
 * Measures widget render latency for analytics. onWidgetLoadStart stores a start time with the
 * widget id and media type, onWidgetHidden records the elapsed milliseconds as render latency, and
 * extras returns the collected map. Each callback does nothing unless isAnalyticsEnabled() passes,
 * and onRelease clears all state so the next load starts fresh.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.MediaType
import app.analytics3.WidgetListener
import app.analytics3.toTypeName
import com.dorririx.lib_buzz_api.BuzzPlatform
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_serialization.AppSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WidgetPerfEventHandlerImpl : WidgetListener, KoinComponent {

    private val appSerializer: AppSerializer by inject()
    /**
     * Null means no load has started since creation or since the last release.
     */
    private var startTime: Long? = null
    private var enabled = false

    private val platform: BuzzPlatform by lazy { BuzzPlatformFactory.createPlatform() }

    private val eventData: WidgetEventData by lazy { WidgetEventData() }

    override val isReady: Boolean get() {
        return enabled
    }

    override fun setTracking(value: Boolean) {
        enabled = value
    }

    override fun onRelease() {
        eventData.resetEventData()
        setTracking(false)
        startTime = null
    }

    override fun onWidgetLoadStart(id: String, mediaType: MediaType?) {
        if (!isAnalyticsEnabled()) {
            return
        }
        // Only the first load start since the last release is kept as the start time
        if (startTime == null) {
            startTime = platform.getCurrentTimeMillis()
        }
        eventData.id = id
        eventData.mediaType = mediaType?.toTypeName()
    }

    override fun onWidgetHidden() {
        if (!isAnalyticsEnabled()) {
            return
        }
        // The local copy gives the subtraction a stable non-null value; for example, a start of
        // 1000 and hidden at 1450 give a renderLatency of 450.
        val start = startTime
        start?.let {
            eventData.renderLatency = platform.getCurrentTimeMillis() - start
        }
    }

    override val extras: HashMap<String, String?> get() {
        // When analytics is disabled, callers get a new empty map instead of the event data.
        return if (isAnalyticsEnabled()) eventData.toEventMap() else HashMap()
    }
}
