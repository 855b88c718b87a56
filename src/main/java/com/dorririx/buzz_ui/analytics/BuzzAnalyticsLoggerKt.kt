/*
 * Provides a composition local for a nullable BuzzAnalyticsLogger, defaulting to null.
 */
package com.dorririx.buzz_ui.analytics

import androidx.compose.runtime.compositionLocalOf

val LocalBuzzAnalyticsComposition = compositionLocalOf<BuzzAnalyticsLogger?> { null }
