/*
 * Combines one client data source and one channel data source behind a single open, read and
 * close. Opening hands liveSpec to the channel source and then opens that source. Reading merges
 * the event flows of both sources, and closing shuts only the channel source. liveSpec must be
 * assigned before open is called.
 */
package com.dorririx.dorririx_rtm_live.datalayer.agora.datasource

import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import datasource.AbstractChannelDataSource
import datasource.AbstractClientDataSource
import datasource.AbstractRtmDataSource
import agora.support.AgoraLogger

class RtmDataSource(
        private var iRtClientDataSource: AbstractClientDataSource,
        private var iRtChannelDataSource: AbstractChannelDataSource,
) : AbstractRtmDataSource() {
    private val tag = "rtm_ds"
    override lateinit var liveSpec: LiveSpec
    /**
     * The cast runs once, on first access; if the injected channel source is not an
     * RtmChannelDataSource, it throws ClassCastException at that point.
     */
    private val channelDataSourceLazy by lazy {
        getAbstractChannelDataSource() as RtmChannelDataSource
    }

    private val clientDataSourceLazy by lazy {
        getAbstractClientDataSource() as RtmClientDataSource
    }

    private fun getChannelDataSource(): RtmChannelDataSource {
        return channelDataSourceLazy
    }

    override suspend fun close(): Boolean {
        AgoraLogger.logConnectionClose(tag)
        return getAbstractChannelDataSource().close()
    }

    override suspend fun open(): Boolean {
        AgoraLogger.logConnectionOpen(tag)
        // This runs outside the try below, so an unassigned liveSpec or a failed cast throws from
        // open instead of returning false.
        getChannelDataSource().assignLiveSpec(liveSpec)
        return try {
            AgoraLogger.logConnectionOpen(tag)
            getAbstractChannelDataSource().open()
        } catch (exception: Exception) {
            AgoraLogger.logException("unable to open +$tag")
            false
        }
    }

    override suspend fun read(): Flow<AgoraEvent> {
        // flattenMerge collects both flows concurrently, so channel and client events arrive
        // interleaved in the order they are emitted, not one source after the other.
        return flowOf(
                getAbstractChannelDataSource().read(),
                getAbstractClientDataSource().read()).flattenMerge()
    }

    override fun getAbstractChannelDataSource(): AbstractChannelDataSource {
        return iRtChannelDataSource
    }

    override fun getAbstractClientDataSource(): AbstractClientDataSource {
        return iRtClientDataSource
    }
}
