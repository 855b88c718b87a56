package com.dorririx.buzz_ui_impl.analytics

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.c1_2

/**
 * Null by default, so readers outside a provider get no c1_2.
 */
val LocalLifeCycleComposition =
    compositionLocalOf<c1_2<LifeCycleEvent>?> { null }
