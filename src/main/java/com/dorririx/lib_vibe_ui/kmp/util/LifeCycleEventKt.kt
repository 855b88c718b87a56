@file:JvmName("LifeCycleEventKt")

package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.c1_2

/**
 * Defaults to null when no provider is in scope, so readers must handle a missing event source.
 */
val LocalLifeCycleComposition =
    compositionLocalOf<c1_2<LifeCycleEvent>?> { null }
