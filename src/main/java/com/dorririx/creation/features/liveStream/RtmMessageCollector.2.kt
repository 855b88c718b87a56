/*
 * Refreshes the fragment's camera setup once for every non-null RTM message, whatever its type,
 * and skips null values.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.flow.FlowCollector

class RtmMessageCollector<T>(private val fragment: StreamCameraFragment) : FlowCollector<T> {

    private suspend fun collectStreamMessage(value: RtmMessage?) {
        value?.let {
            fragment.refreshCameraSetup()
        }
    }

    override suspend fun emit(value: T) {
        // Unchecked cast; a non-RtmMessage value throws ClassCastException.
        collectStreamMessage(value as RtmMessage?)
    }
}
