/*
 * Opens and closes an RTC channel through the client data source's rtcClient, using the token,
 * channel id and uid held in liveSpec, and exposes channel events as a Flow. The shared engine
 * event flow is marked active before joining and ready before leaving. Both open and close return
 * true without checking the client's results.
 */
package com.dorririx.dorririx_rtc_live.datalayer.agora.datasource

import agora.callbacks.RtcChannelListener
import agora.callbacks.RtcEngineListener
import agora.support.AgoraLogger
import app.events4.EventStream
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import datasource.IRtcChannel
import datasource.IRtcClientDataSource

class RtcChannelDataSource(
    private val iRtcClientDataSource: IRtcClientDataSource
) : IRtcChannel() {

    override suspend fun close(): Boolean {
        RtcEngineListener.eventFlow.isReady()
        getRtcClientSource().rtcClient.leaveChannel()
        AgoraLogger.logConnectionClose(dataSourceName)
        return true
    }

    override suspend fun open(): Boolean {
        AgoraLogger.logConnectionOpen(dataSourceName)
        RtcEngineListener.eventFlow.isActive()
        // Audio parameters are passed as JSON strings and are applied before the join call.
        getRtcClientSource().rtcClient.setParameters("{\"che.audio.opensl\":false}")
        getRtcClientSource().rtcClient.setParameters("{\"che.audio.force_report_local_volume\":true}")
        getRtcClientSource().rtcClient.joinChannel(
            liveSpec.rtcToken,
            liveSpec.channelId,
            null,
            liveSpec.rtcUuid
        )
        return true
    }

    override suspend fun getEvents(): Flow<AgoraEvent> {
        return getEventFlow().events()
    }


    fun updateLiveSpec(liveSpec: LiveSpec) {
        this.liveSpec = liveSpec
    }

    // falls back to a fresh listener's flow when no holder is set
    private fun getEventFlow(): EventStream {
        return eventFlowHolder?.eventFlow ?: RtcChannelListener().eventFlow
    }

    /**
     * The cast runs on first use, so an injected source of another type throws ClassCastException
     * there rather than at construction.
     */
    private val clientDataSourceLazy = lazy { iRtcClientDataSource as RtcClientDataSource }
    private fun getRtcClientSource() = clientDataSourceLazy.value


    private val dataSourceName = "rtc_channel_ds"
    private var eventFlowHolder: RtcChannelListener? = null

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, so updateLiveSpec
     * or a direct assignment must come before open.
     */
    lateinit var liveSpec: LiveSpec
}
