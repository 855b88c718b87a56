package com.dorririx.platform.utility

import androidx.media3.ui.AspectRatioFrameLayout

/**
 * Maps a stream's resize mode name to the player view's resize mode; null when the name is
 * null or unknown.
 */
object ResizeModeUtil {
    fun toResizeMode(resizeMode: String?): Int? = when (resizeMode?.lowercase()) {
        "fit" -> AspectRatioFrameLayout.RESIZE_MODE_FIT
        "fill" -> AspectRatioFrameLayout.RESIZE_MODE_FILL
        "zoom" -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        "fixed_width" -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
        "fixed_height" -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
        else -> null
    }
}
