/*
 * Wraps app content in a MaterialTheme that uses the heading typography. It publishes the
 * analytics manager, the optional external analytics params and the lifecycle event flow through
 * composition locals, so any composable inside can read them without having them passed down.
 */
package com.dorririx.lib_vibe_ui.kmp.ui

import analytics.core.EventDao
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.dorririx.lib_analytics.LocalAnalyticsExternalParams
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.analytics.rememberAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.LocalLifeCycleComposition
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import kotlinx.coroutines.flow.StateFlow

@Composable
fun DorririxTheme(
    analyticsManager: EventDao,
    externalParams: Map<String, String>? = null,
    lifeCycleFlow: StateFlow<LifeCycleEvent>,
    content: @Composable () -> Unit
) {
    // LocalAnalyticsManager is given this result of rememberAnalyticsManager, not the raw EventDao
    // passed in.
    val analyticsManagerRemember = rememberAnalyticsManager(analyticsManager = analyticsManager)
    MaterialTheme(
        typography = SoraTypography.headingTypography,
    ) {
        CompositionLocalProvider(
            LocalAnalyticsManager provides analyticsManagerRemember,
            LocalAnalyticsExternalParams provides externalParams,
            LocalLifeCycleComposition provides lifeCycleFlow
        ) {
            content()
        }
    }
}
