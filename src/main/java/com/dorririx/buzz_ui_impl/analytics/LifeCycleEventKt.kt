/*
 * Holds an optional lifecycle-event StateFlow for composables, null by default.
 */
package com.dorririx.buzz_ui_impl.analytics

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.StateFlow

val LocalLifeCycleComposition =
    compositionLocalOf<StateFlow<LifeCycleEvent>?> { null }
