/*
 * Holds the current zoom level in a state flow that starts at LEVEL_FOUR and exposes it read-only.
 */
package com.dorririx.lib_vibe_common_imp

import vibe.canvas.ZoomController
import com.dorririx.lib_vibe_common_api.ZoomLevel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ZoomLevelDataSourceImpl : ZoomController {
    private val zoomLevel: MutableStateFlow<ZoomLevel> by lazy {
        val initialValue = ZoomLevel.LEVEL_FOUR
        MutableStateFlow(initialValue)
    }

    override val zoomLevelFlow: StateFlow<ZoomLevel>
        get() = zoomLevel

    override fun setZoomLevel(level: ZoomLevel) {
        // StateFlow ignores a value equal to the current one, so repeats reach no collector.
        zoomLevel.value = level
    }

}
