package vibe.canvas

import com.dorririx.lib_vibe_common_api.ZoomLevel
import kotlinx.coroutines.flow.c1_2

/**
 * The zoom level is only set through setZoomLevel and read through zoomLevelFlow.
 */
interface ZoomController {
    val zoomLevelFlow: c1_2<ZoomLevel>
    fun setZoomLevel(level: ZoomLevel)
}
