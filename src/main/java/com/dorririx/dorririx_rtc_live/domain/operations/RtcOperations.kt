/*
 * Builds channel and client operations for one channel id over an RTC data source, each created
 * lazily on first use.
 */
package com.dorririx.dorririx_rtc_live.domain.operations

import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcDataSource
import operation.Operation
import operation.OperationsBase

class RtcOperations(channelId: String?, rtcDataSource: RtcDataSource) : OperationsBase<PagingStrategy, RtcVideoOperations>() {
    private val channelOperation by lazy {
        RtcChannelOperation(channelId, rtcDataSource.getChannelDataSource())
    }

    override fun getClientOperation(): Operation<RtcVideoOperations> {
        return clientOperation
    }

    /**
     * Because this is lazy, the client data source is requested only when getClientOperation first
     * runs; a null channelId is passed on unchanged.
     */
    private val clientOperation by lazy {
        RtcClientEntityOperations(channelId, rtcDataSource.getClientDataSource())
    }
}
