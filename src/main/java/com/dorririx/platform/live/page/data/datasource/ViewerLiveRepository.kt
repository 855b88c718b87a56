package com.dorririx.platform.live.page.data.datasource

import com.dorririx.core.live.data.BaseLiveRepository
import com.dorririx.core.live.data.remoteDataSources.CountEvent
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.dorririx_core_live.datalayer.FlowSource
import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import agora.support.AgoraLogger
import datasource.IRtcDataSource
import datasource.AbstractRtmDataSource
import eligibility.EligibilityChecker

/**
 * The viewer's side of a live story: the stream's messaging channel (the primary source) and its
 * RTC channel (the secondary source) joined with the story's LiveSpec. Messages read from the
 * channel reach the base's flows; channelMessageFlow is the base's flow of comments and actions.
 */
class ViewerLiveRepository(
    clientLiveSpec: LiveSpec,
    private val liveClientDataSource: LiveClientDataSource,
    abstractRtmDataSource: AbstractRtmDataSource,
    abstractRtmDataSource2: AbstractRtmDataSource,
    abstractRtcDataSource: IRtcDataSource,
    mutex: Mutex
) : BaseLiveRepository(
    abstractRtmDataSource,
    abstractRtcDataSource,
    mutex
) {
    /**
     * Runs before the property initializers below, so nothing called from here can use
     * streamingSource or remoteSources yet.
     */
    init {
        updateLiveSpec(clientLiveSpec)
    }

    /** The peer (one-to-one) messaging source, beside the channel's. */
    val rtmPeerDataSource: AbstractRtmDataSource = abstractRtmDataSource2

    val rtmChannelDataSource: AbstractRtmDataSource get() = iRtmDataSource

    /** Messages the viewer sends to one user, shown locally. */
    val peerFlow = MutableSharedFlow<RtmMessage>(extraBufferCapacity = 64)

    val peerMessageFlow = MutableSharedFlow<RtmMessage>(extraBufferCapacity = 64)

    val messageFlow: MutableSharedFlow<RtmMessage> get() = getRtmReplayFlow()

    val channelMessageFlow: MutableSharedFlow<RtmMessage> get() = getRtmFlow()

    // No-op streaming source: open and close always succeed and it emits no events.
    private val streamingSource = lazy {
        object : FlowSource<AgoraEvent> {
            override suspend fun getFlow(): Flow<AgoraEvent> {
                return emptyFlow()
            }

            override suspend fun isReady(): Boolean = true

            override suspend fun isActive(): Boolean = true
        }
    }

    override fun getEventFlow(): FlowSource<AgoraEvent> {
        return streamingSource.value
    }

    private var remoteSources: EligibilityChecker<CountEvent>? = null

    override suspend fun isReady() = close()

    override suspend fun isActive() = open()

    // Every source is closed, even if an earlier one fails to close.
    suspend fun close() = mutex.withLock {
        AgoraLogger.logConnectionClose(repoName)
        val rtmOpen = iRtmDataSource.close()
        val rtcOpen = iRtcDataSource.close()
        val streamingStarted = getEventFlow().isReady()

        rtmOpen && rtcOpen && streamingStarted
    }

    /**
     * Only the streaming source is opened here; the primary and secondary sources are opened by
     * openRtm.
     */
    suspend fun open() = mutex.withLock {
        AgoraLogger.logConnectionOpen(repoName)
        getEventFlow().isActive()
    }

    /**
     * Shares the mutex with open and close so these never interleave; that Mutex is not reentrant,
     * so none of them may call another while holding it.
     */
    suspend fun openRtm(): Boolean = mutex.withLock {
        try {
            AgoraLogger.logConnectionOpen(repoName)
            liveClientDataSource.isActive()

            // The secondary source is opened only if the primary opened.
            iRtmDataSource.open() && iRtcDataSource.open()
        } catch (e: Exception) {
            AgoraLogger.logException("unable to open +${repoName}")
            false
        }
    }

    override fun getPagingSource(): EligibilityChecker<CountEvent>? {
        return remoteSources
    }
}
