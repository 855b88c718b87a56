/*
 * Holds canvas view settings; only shapeInfo and viewRequirement lack defaults, and aspectRatio
 * defaults to 0.5625 (9f / 16f).
 */
package vibe.canvas

import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.VibeState

data class VibeViewInfo(
    val shapeInfo: String?,
    val viewRequirement: VibeState,
    val isBlurred: Boolean = false,
    val aspectRatio: Float = 9f / 16f,
    val scaleType: ViewScaleType = ViewScaleType.BEST_FIT,
)
