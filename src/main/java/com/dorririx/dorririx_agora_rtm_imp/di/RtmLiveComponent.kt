package com.dorririx.dorririx_agora_rtm_imp.di

import com.dorririx.dorririx_agora_rtm_imp.listeners.AgoraRtmChannelEventFlow
import com.dorririx.dorririx_agora_rtm_imp.listeners.AgoraRtmClientEventFlow
import com.dorririx.dorririx_agora_rtm_imp.source.AgoraRtmSdkChannel
import com.dorririx.dorririx_agora_rtm_imp.source.AgoraRtmSdkClient
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmChannelDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmDataSource
import datasource.AbstractClientDataSource
import datasource.AbstractRtmDataSource
import session.state.SessionState

/**
 * The Agora RTM session, wired as the Firestore module wires its own: one client event flow and
 * one SDK client shared by the client source, and a fresh channel (SDK channel and channel event
 * flow) for every RTM source handed out.
 */
class RtmLiveComponent private constructor() : SessionState {

    private val clientEventFlow = AgoraRtmClientEventFlow()

    private val sdkClient = AgoraRtmSdkClient(clientEventFlow)

    private val clientDataSource = RtmClientDataSource(sdkClient, clientEventFlow)

    override val uiState: AbstractRtmDataSource
        get() = RtmDataSource(
            clientDataSource,
            RtmChannelDataSource(clientDataSource, AgoraRtmSdkChannel(sdkClient), clientEventFlow, AgoraRtmChannelEventFlow())
        )

    override val actions: AbstractClientDataSource
        get() = clientDataSource

    companion object {
        fun create(dependencies: RtmLiveDependencies): RtmLiveComponent = RtmLiveComponent()
    }
}
