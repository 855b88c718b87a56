/*
 * Exposes a composition-local lifecycle event StateFlow that reads null wherever no ancestor
 * provides one.
 */
@file:JvmName("LifeCycleEventKt")

package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.StateFlow

val LocalLifeCycleComposition =
    compositionLocalOf<StateFlow<LifeCycleEvent>?> { null }
