/*
 * Wraps top-fan data as a count event, printed as TopFans(data=...).
 */
package com.dorririx.core.live.data.remoteDataSources

import com.dorririx.core.rtmmodel.TopFanRtmData

data class TopFansEvent(val data: TopFanRtmData) : CountEvent(EventType.topFansType) {
    override fun toString(): String {
        return "TopFans(data=$data)"
    }
}
