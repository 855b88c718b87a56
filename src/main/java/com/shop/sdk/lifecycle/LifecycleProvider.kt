package com.shop.sdk.lifecycle

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the latest host lifecycle event; null until the first one is tracked.
 */
class LifecycleProvider {
    private val _events = MutableStateFlow<LifecycleEvent?>(null)
    val events: StateFlow<LifecycleEvent?> = _events.asStateFlow()

    fun track(event: LifecycleEvent) {
        _events.value = event
    }
}

/**
 * A composition local for the lifecycle events; null where no provider is in scope.
 */
fun createLifecycleCompositionLocal(): ProvidableCompositionLocal<StateFlow<LifecycleEvent?>?> =
    compositionLocalOf { null }
