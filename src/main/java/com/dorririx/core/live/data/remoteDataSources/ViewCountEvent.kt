/*
 * Wraps one heartbeat's view count as a count event, printed as ViewCount(data=...).
 */
package com.dorririx.core.live.data.remoteDataSources

import com.dorririx.core.rtmmodel.LiveCountRtmData

data class ViewCountEvent(val data: LiveCountRtmData) : CountEvent(EventType.viewCountType) {
    override fun toString(): String {
        return "ViewCount(data=$data)"
    }
}
