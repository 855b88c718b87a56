/*
 * Immutable bundle of nullable share engagement fields plus an optional map of extra base
 * parameters.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

data class ShareEngagementEventModel(
    val vibeSessionId: String?,
    val streamType: String?,
    val zoomPercent: String?,
    val availableSticky: String?,
    val extraBaseEvents: Map<String, String?>?
)
