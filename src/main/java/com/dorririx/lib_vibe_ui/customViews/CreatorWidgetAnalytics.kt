/*
 * Holds an optional analytics logger; null means no logger is supplied.
 */
package com.dorririx.lib_vibe_ui.customViews

import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics

internal data class CreatorWidgetAnalytics(
    val vibeAnalyticsLogger: VibeAnalytics?
)
