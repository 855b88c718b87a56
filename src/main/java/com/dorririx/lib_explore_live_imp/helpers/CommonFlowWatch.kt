package com.dorririx.lib_explore_live_imp.helpers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Wraps a Flow so callers can collect it with a plain callback.
 */
class CommonFlow<T>(private val origin: Flow<T>) {
    // Calls block for every emitted value until the returned job is cancelled.
    fun watch(scope: CoroutineScope, block: (T) -> Unit): Job =
        origin.onEach { block(it) }.launchIn(scope)
}
