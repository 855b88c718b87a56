/*
 * Exposes the zoom level as a StateFlow and lets callers set it.
 */
package vibe.canvas

import com.dorririx.lib_vibe_common_api.ZoomLevel
import kotlinx.coroutines.flow.StateFlow

interface ZoomController {
    val zoomLevelFlow: StateFlow<ZoomLevel>
    fun setZoomLevel(level: ZoomLevel)
}
