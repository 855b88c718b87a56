/*
 * Supplies a composition local whose default, when no provider sets it, is PreviewOverride(false).
 */
package com.dorririx.creation.presentation.compose

import androidx.compose.runtime.compositionLocalOf

val LocalThemeInfo = compositionLocalOf { PreviewOverride(false) }
