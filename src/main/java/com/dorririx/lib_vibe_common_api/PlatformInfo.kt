/*
 * Declares the platform-dependent settings that the vibe code reads: ID generation, the clock,
 * zoom bounds, zing counts, widget layout, texts and feature toggles. An implementation supplies
 * the values on each read, and PlatformFactory returns AndroidPlatform.
 */
package com.dorririx.lib_vibe_common_api

/**
 * reactionToolTipText, vibeLoaderText and widgetRenderUrl may be null here, though AndroidPlatform
 * never returns null for reactionToolTipText or vibeLoaderText.
 */
interface PlatformInfo {
    fun generateId(): String
    val zingLevelTwoCount: Int
    val currentTimeMillis: Long
    val reactionToolTipText: String?
    val isStickyCreationExperimentEnabled: Boolean
    val zingLevelThreeCount: Int
    val defaultVolume: Float
    val isVibesEnabled: Boolean
    val vibeLoaderText: String?
    val isGibberishDetectionEnabled: Boolean
    /**
     * Entries come as stored and may be blank; AndroidPlatform does not trim or filter them.
     */
    val widgetInteractionBlackList: List<String>
    val zoomSliderTimeoutSec: Int
    val allowOnlyVibesMessages: Boolean
    val maxZoom: Float
    val isMuteIconVisible: Boolean
    val minZoom: Float
    val gifButtonShimmerCount: Int
    val widgetWidthPercent: Float
    val widgetAspectRatio: Float
    val zingLevelOneCount: Int
    val isStickyListViewerEnabled: Boolean
    val isStickyShareEnabled: Boolean
    val widgetRenderUrl: String?
    val defaultZoom: Float
}
