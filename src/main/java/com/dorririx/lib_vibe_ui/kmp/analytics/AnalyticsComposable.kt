package com.dorririx.lib_vibe_ui.kmp.analytics

import analytics.core.EventDao
import android.content.pm.ApplicationInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Prints the message only for scopes whose tracking is enabled.
 */
fun EventScope.logDebug(message: String) {
    if (isEnabled())
        println("Analytics, $message")
}

/**
 * Fails with IllegalStateException on debuggable builds, so a missing analytics setup is noticed
 * during development; does nothing on release builds.
 */
@Composable
fun reportAndCrashOnlyOnDebug(message: String) {
    val flags = LocalContext.current.applicationInfo.flags
    val isDebuggable = remember { flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 }
    if (isDebuggable) {
        error(message)
    }
}

/**
 * The analytics manager the vibe theme hands to its content, kept across recompositions until a
 * different one is passed.
 */
@Composable
fun rememberAnalyticsManager(analyticsManager: EventDao): EventDao =
    remember(analyticsManager) { analyticsManager }
