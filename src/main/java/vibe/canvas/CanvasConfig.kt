package vibe.canvas

import android.graphics.Path

import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.VibeState

/**
 * Configuration of the canvas being loaded
 */
interface CanvasConfig {
    /**
     * The rtc id of the stream this canvas shows
     */
    val rtcId: Int

    /**
     * Gets the aspect ratio of the canvas
     */
    val aspectRatio: Float

    /**
     * Check if canvas is blurred
     */
    val isBlurred: Boolean

    /**
     * Load the data required for the canvas
     */
    suspend fun getShape(): Path?

    /**
     * Gets the ScaleType to use for the renderer
     */
    val scaleType: ViewScaleType

    /**
     * Gets the view requirement of the canvas
     */
    val viewRequirement: VibeState
}
