/*
 * Pairs the channel operations with the peer-message operations, both built from one data source.
 * Each is created lazily on first access and then reused.
 */
package com.dorririx.dorririx_rtm_live.domain.operations

import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmChannelDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import datasource.AbstractRtmDataSource
import live.rtc.TypePair

class RtmOperations(
    channelId: String?,
    private val abstractRtmDataSource: AbstractRtmDataSource,
) : TypePair<EntityOperations, PeerMessageSender>() {

    /**
     * The data source must supply Rtm-typed channel and client sources. Any other type makes the
     * cast throw a ClassCastException on first access.
     */
    override val channelOperation by lazy {
        RtmChannelEntityOperations(
            channelId,
            abstractRtmDataSource.getAbstractChannelDataSource() as RtmChannelDataSource,
            abstractRtmDataSource.getAbstractClientDataSource() as RtmClientDataSource
        ).value
    }

    override val clientOperation by lazy {
        PeerMessageOperation(
            abstractRtmDataSource.getAbstractClientDataSource() as RtmClientDataSource
        ).value
    }

    companion object

}
