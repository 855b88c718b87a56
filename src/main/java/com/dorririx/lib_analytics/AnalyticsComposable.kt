/*
 * Supplies two composition locals (the event sink and extra parameters, both null unless provided)
 * and extension helpers that route parameters to whichever concrete scope type the receiver is.
 * Debug output is gated by the scope's tracking flag.
 */
package com.dorririx.lib_analytics

import analytics.core.EventDao
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * This file contains helper functions used for events implemented using composable functions
 *
 */

val LocalAnalyticsManager = compositionLocalOf<EventDao?> { null }

val LocalAnalyticsExternalParams = staticCompositionLocalOf<Map<String, String>?> { null }

fun EventScope.addEventParam(key: String, value: String?) {
    // A receiver that is neither scope type is silently ignored, so the parameter is dropped.
    when(this) {
        is ImpressionEventScope -> this.putParam(key, value)
        is EngagementEventScope -> this.putEngagementParam(key, value)
    }
}

fun EventScope.addEventParams(eventMap:  Map<String, String?>) {
    when(this) {
        is ImpressionEventScope -> this.putParams(eventMap)
        is EngagementEventScope -> this.putEngagementParams(eventMap)
    }
}

fun EventScope.logDebug(message: String) {
    // Only prints while the scope is tracking, so idle scopes stay quiet.
    if(isTracking)
        println("Analytics, $message")
}
