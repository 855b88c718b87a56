/*
 * Maps zoom scales to ZoomLevel steps and back, using fixed breakpoints 0.25, 0.5, 0.75, 1 and 2,
 * with the platform's minZoom and maxZoom at the outer ends; each lazy field reads its platform
 * value once.
 */
package com.dorririx.lib_vibe_common_api

object ZoomLevelConverter {
    val defaultZoom: Float by lazy { PlatformFactory.createPlatform().defaultZoom }
    val zeroZoom: Float by lazy { PlatformFactory.createPlatform().minZoom }
    val oneZoom: Float by lazy { 0.25f }
    val twoZoom: Float by lazy { 0.5f }
    val threeZoom: Float by lazy { 0.75f }
    val fourZoom: Float by lazy { 1f }
    val fiveZoom: Float by lazy { 2f }
    val sixZoom: Float by lazy { PlatformFactory.createPlatform().maxZoom }

    /**
     * Picks the first breakpoint the zoom falls below: 0.6 gives LEVEL_TWO, 1.5 gives LEVEL_FOUR,
     * and anything at or above maxZoom gives LEVEL_SIX.
     */
    fun toZoomLevel(zoom: Float): ZoomLevel =
        when {
            zoom < oneZoom -> ZoomLevel.LEVEL_ZERO
            zoom < twoZoom -> ZoomLevel.LEVEL_ONE
            zoom < threeZoom -> ZoomLevel.LEVEL_TWO
            zoom < fourZoom -> ZoomLevel.LEVEL_THREE
            zoom < fiveZoom -> ZoomLevel.LEVEL_FOUR
            zoom < sixZoom -> ZoomLevel.LEVEL_FIVE
            else -> ZoomLevel.LEVEL_SIX
        }

    /**
     * Unlike the lazy fields, this reads minZoom and maxZoom from a new platform on each call.
     */
    fun toScale(zoomLevel: ZoomLevel): Float =
        when (zoomLevel) {
            ZoomLevel.LEVEL_ZERO -> PlatformFactory.createPlatform().minZoom
            ZoomLevel.LEVEL_ONE -> 0.25f
            ZoomLevel.LEVEL_TWO -> 0.5f
            ZoomLevel.LEVEL_THREE -> 0.75f
            ZoomLevel.LEVEL_FOUR -> 1f
            ZoomLevel.LEVEL_FIVE -> 2f
            else -> PlatformFactory.createPlatform().maxZoom
        }
}
