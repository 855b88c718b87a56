package com.dorririx.lib_vibe_common_imp

import kotlinx.coroutines.flow.FlowCollector

class PlaceholderFlow<T> : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Discards the value, as PlaceholderSharedFlow does.
    }
}
