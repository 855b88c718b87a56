/*
 * Maps the board's current raw scale to a ZoomLevel through ZoomLevelConverter, reading the state
 * fresh on every call.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter

internal class ActivityBoardScaleStateLambda(
    private val lazyLayoutState: ActivityBoardState,
) : () -> ZoomLevel {
    override fun invoke(): ZoomLevel {
        return ZoomLevelConverter.toZoomLevel(
            lazyLayoutState.scaleState.value.scale
        )
    }
}
