/*
 * Narrows an upstream RtmMessage flow to LiveActionRtm items by wrapping each collector in
 * RtmActionFilterCollector when collection starts.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RtmActionFilterFlow(private val upstream: Flow<RtmMessage>) : Flow<RtmMessage> {

    override suspend fun collect(collector: FlowCollector<RtmMessage>) {
        upstream.collect(RtmActionFilterCollector(collector))
    }
}
