/*
 * Records the load of a single image as a string map for analytics, exposed through extras.
 * onImageUrl stores the url and a start time, onImageLoaded turns that into a load time, and
 * onError and onImageSize add details; each step acts only while isAnalyticsEnabled() is true.
 * onRelease clears the data, turns tracking off and drops the start time so the next image is
 * measured on its own.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import app.analytics3.ImageLoadListener
import app.analytics3.MediaResolution
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_serialization.AppSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ImagePerfEventHandlerImpl : ImageLoadListener, KoinComponent {
    private val platform by lazy { BuzzPlatformFactory.createPlatform() }
    private val appSerializer by inject<AppSerializer>()
    private val eventData by lazy { ImageEventData() }
    private var startTime: Long? = null
    private var active = false

    override val isReady: Boolean get() {
        return active
    }

    override val extras: HashMap<String, String?> get() {
        // Returns an empty map while isAnalyticsEnabled() is false, even if data was gathered
        // earlier.
        return if (isAnalyticsEnabled()) eventData.toHashMap() else hashMapOf()

    }

    override fun onRelease() {
        eventData.clear()
        setTracking(false)
        startTime = null
    }

    /** Image Loaded successfully */
    override fun onImageLoaded() {
        if (isAnalyticsEnabled()) {
            // Needs a start time from onImageUrl; e.g. url at 2000 and load at 2300 give 300, and
            // with no start time the load time stays unset.
            startTime?.let {
                eventData.loadTime = platform.getCurrentTimeMillis().minus(it)
            }
        }
    }

    override fun onError(error: String?) {
        if (isAnalyticsEnabled()) {
            eventData.error = error
        }
    }

    override fun onImageUrl(url: String?) {
        // The start time is taken only while isAnalyticsEnabled() is true, so a url seen while it
        // is false leaves the later load untimed.
        if (isAnalyticsEnabled()) {
            eventData.url = url
            startTime = platform.getCurrentTimeMillis()
        }
    }

    override fun onImageSize(width: String?, height: String?) {
        // Both width and height must be non-null before a resolution replaces the stored one.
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
