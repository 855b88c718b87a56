/*
 * Accepts values and discards them without storing or forwarding anything.
 */
package com.dorririx.lib_vibe_common_imp

import kotlinx.coroutines.flow.FlowCollector

class PlaceholderSharedFlow<T> : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Do nothing
    }
}
