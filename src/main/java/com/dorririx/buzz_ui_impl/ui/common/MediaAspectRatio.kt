package com.dorririx.buzz_ui_impl.ui.common

import android.content.res.Configuration
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.VideoViewData

/**
 * Results are never below the screen ratio, so media is never drawn taller than the scaled screen
 * height allows.
 */
object MediaAspectRatio {
    /**
     * @param containerAspRatio optional aspect ratio used when compact mode is true
     *
     * returns aspect ratio of the media view data
     *
     * if compact mode is true, returns containerAspRatio as is set, or 0.74 when it is null
     *
     * if the media width or height is not known, 2 and 3 are used for them
     * otherwise the media's own width:height is used
     *
     * if the selected aspect ratio is less than the screen aspect ratio
     * (scaled by the platform's height percentage), the screen aspect ratio is used.
     */
    fun computeAspectRatio(
        mediaViewData: MediaViewData?,
        configuration: Configuration,
        containerAspRatio: Double? = null
    ): Float {
        // Non-video media fails this cast, so it always gets the 2:3 fallback.
        val videoViewData = mediaViewData as? VideoViewData
        val aspectRatio = if (videoViewData?.compactMode == true) {
            containerAspRatio?.toFloat() ?: (0.74f)
        } else {
            (videoViewData?.properties?.width?.toFloat() ?: (2f))
            .div(
                videoViewData?.properties?.height?.toFloat() ?: (3f)
            )
        }
        // E.g. 360x800 dp with heightPercent 90 gives 360 / 720 = 0.5, so a 0.45 video becomes
        // 0.5.
        val screenAspectMaintained = configuration.screenWidthDp.toFloat() /
                (configuration.screenHeightDp.toFloat() *
                        (BuzzPlatformFactory.createPlatform().heightPercent().div(100f)))
        return if (aspectRatio < screenAspectMaintained) screenAspectMaintained else aspectRatio
    }
}
