/*
 * Composition locals with fallbacks: a no-op event listener, a null context and a zero corner
 * radius; screen size has no fallback and throws if it is read without being provided.
 */
package com.dorririx.composable_respository.provider

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import event.EventData
import app.screensize.ScreenSizeInfo

val LocalEventListener = compositionLocalOf<(EventData) -> Unit> {{eventData -> }} // Default noop Listener

val LocalContextProvider = compositionLocalOf<Any?> {null}

val LocalCornerRadiusProvider = compositionLocalOf<Dp> { 0.dp }

val LocalScreenSize = compositionLocalOf<ScreenSizeInfo> { error("No Screen Size Info provided") }
