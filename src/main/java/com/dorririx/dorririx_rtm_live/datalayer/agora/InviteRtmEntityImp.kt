/*
 * Combines two RTM clients into one invite entity: both are cast to RtmClientDataSource and given
 * together to RtmClientEntityOperations, and their event flows are merged into one LiveEvent
 * stream.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora

import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import com.dorririx.dorririx_rtm_live.domain.operations.RtmClientEntityOperations
import datasource.RtmClient2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge

class InviteRtmEntityImp(iRtmClientDataSource: RtmClient2, iRtmClientDataSource2: RtmClient2) {

    private val rtmClientDataSource: RtmClientDataSource by lazy {
        iRtmClientDataSource as RtmClientDataSource
    }

    private val rtmClientDataSource2: RtmClientDataSource by lazy {
        iRtmClientDataSource2 as RtmClientDataSource
    }

    /**
     * This reads both lazy properties, so both casts run during construction, and a client of
     * another type throws ClassCastException here.
     */
    val rtmClientEntityOperations = RtmClientEntityOperations(rtmClientDataSource, rtmClientDataSource2)

    /**
     * Events from the two clients interleave in emission order, and the merged flow completes only
     * after both sources complete.
     */
    fun getEvents(): Flow<LiveEvent> {
        return merge(rtmClientDataSource.getEventSource().getEventFlow().events(), rtmClientDataSource2.getEventSource().getEventFlow().events())
    }

}
