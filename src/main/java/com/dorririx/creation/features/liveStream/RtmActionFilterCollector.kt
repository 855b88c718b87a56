/*
 * Forwards only LiveActionRtm values downstream; every other value, null included, is dropped
 * without notice.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.LiveActionRtm
import kotlinx.coroutines.flow.FlowCollector

class RtmActionFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value is LiveActionRtm)
            downstream.emit(value)
    }
}
