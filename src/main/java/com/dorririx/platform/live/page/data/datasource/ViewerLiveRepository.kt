package com.dorririx.platform.live.page.data.datasource

import com.dorririx.common.live.data.BaseLiveRepository
import com.dorririx.common.live.data.remoteDataSources.RemoteDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import livesource.ClientLiveSpec
import livesource.StreamingDataSource
import logging.LiveLogger
import realtime.AbstractRtcDataSource
import datasource.AbstractRtmDataSource
import remote.RemoteSourceHolder

class ViewerLiveRepository(
    clientLiveSpec: ClientLiveSpec,
    private val liveClientDataSource: LiveClientDataSource,
    abstractRtmDataSource: AbstractRtmDataSource,
    abstractRtmDataSource2: AbstractRtmDataSource,
    abstractRtcDataSource: AbstractRtcDataSource,
    mutex: Mutex
) : BaseLiveRepository(
    abstractRtmDataSource,
    abstractRtmDataSource2,
    abstractRtcDataSource,
    mutex
) {
    /**
     * Runs before the property initializers below, so nothing called from here can use
     * streamingSource or remoteSources yet.
     */
    init {
        applyClientLiveSpec(clientLiveSpec)
    }

    // No-op streaming source: open and close always succeed and it emits no events.
    private val streamingSource = lazy {
        object : StreamingDataSource<LiveEvent> {
            override suspend fun events(): Flow<LiveEvent> {
                return emptyFlow()
            }

            override suspend fun close(): Boolean = true

            override suspend fun open(): Boolean = true
        }
    }

    override fun getStreamingSource(): StreamingDataSource<LiveEvent> {
        return streamingSource.value
    }

    private var remoteSources: RemoteSourceHolder<RemoteDataSource>? = null

    // Every source is closed, even if an earlier one fails to close.
    override suspend fun close() = getMutex().withLock {
        LiveLogger.logClose(getLogTag())
        val rtmOpen = getPrimarySource().close()
        val rtcOpen = getSecondarySource().close()
        val streamingStarted = getStreamingSource().close()

        rtmOpen && rtcOpen && streamingStarted
    }

    /**
     * Only the streaming source is opened here; the primary and secondary sources are opened by
     * openRtm.
     */
    override suspend fun open() = getMutex().withLock {
        LiveLogger.logOpen(getLogTag())
        getStreamingSource().open()
    }

    /**
     * Shares the mutex with open and close so these never interleave; that Mutex is not reentrant,
     * so none of them may call another while holding it.
     */
    suspend fun openRtm(): Boolean = getMutex().withLock {
        try {
            LiveLogger.logOpen(getLogTag())
            liveClientDataSource.connect()

            // The secondary source is opened only if the primary opened.
            getPrimarySource().open() && getSecondarySource().open()
        } catch (e: Exception) {
            LiveLogger.logError("unable to open +${getLogTag()}")
            false
        }
    }

    override fun getRemoteSources(): RemoteSourceHolder<RemoteDataSource>? {
        return remoteSources
    }
}
