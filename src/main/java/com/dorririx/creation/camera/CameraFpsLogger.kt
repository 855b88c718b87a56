/*
 * Logs two camera frame-rate analytics events, each at most once while the process lives: the
 * front camera FPS range that was selected, and an FPS value read from a counter. Both events
 * share the "camera_stats" category, the "CameraControl" source and a screen name. The analytics
 * manager is looked up on first use.
 */
package com.dorririx.creation.camera

import android.util.Range
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.analytics.AnalyticsEvent
import com.dorririx.creation.activities.CreationActivity
import com.dorririx.creation.graphics.FpsCounter
import mf.AnalyticsManager

object CameraFpsLogger {

    /**
     * Lazy, so the component holder is not touched until the first event is sent.
     */
    private val analyticsManagerLazy = lazy {
        AnalyticsComponentHolder.component.analyticsManager
    }

    /**
     * Read once when the object initializes, so later changes to CreationActivity.screenName are
     * not seen.
     */
    private var screenName = CreationActivity.screenName
    private val fpsCounter = FpsCounter(100)
    private var rangeLogged: Boolean = false
    private var fpsLogged: Boolean = false

    fun logSelectedFpsRange(selectedFrontCamFpsRange: Range<Int>) {
        // The flag is set before sending, so a failed trackEvent is never retried.
        if (rangeLogged) return
        rangeLogged = true

        val analyticsManager = getAnalyticsManager()
        val eventParams = mutableMapOf<String, String>()
        eventParams["fpsRange"] = selectedFrontCamFpsRange.toString()
        AnalyticsEvent(
            "camera_stats",
            "selectedFpsEventLogged",
            "CameraControl",
            null,
            null,
            eventParams
        ).apply {
            setScreenName(screenName)
        }.also {
            analyticsManager.trackEvent(it)
        }
    }

    fun logCalculatedFps() {
        if (fpsLogged) return

        // A null reading leaves fpsLogged false, so a later call tries again.
        fpsCounter.getFps()?.let {
            val fps = it.toFloat()
            fpsLogged = true
            val analyticsManager = getAnalyticsManager()
            val eventParams = mutableMapOf<String, String>()
            eventParams["fps"] = fps.toString()
            AnalyticsEvent(
                "camera_stats",
                "calculatedFpsEventLogged",
                "CameraControl",
                null,
                null,
                eventParams
            ).apply {
                setScreenName(screenName)
            }.also {
                analyticsManager.trackEvent(it)
            }
        }
        // Runs whether or not a value was logged, so each attempt that passes the guard starts
        // counting afresh.
        fpsCounter.reset()
    }

    private fun getAnalyticsManager(): AnalyticsManager {
        return analyticsManagerLazy.value
    }

}
