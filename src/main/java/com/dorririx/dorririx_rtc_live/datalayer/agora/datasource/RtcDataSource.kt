/*
 * Joins a channel source and an engine client source into one connection. open passes liveSpec to
 * the channel, configures the engine, and then opens the channel. read merges channel events with
 * engine events and sends them through an RtcMediatorDataSource. Both constructor arguments must
 * be the concrete RtcChannelDataSource and RtcClientDataSource, because the lazy properties cast
 * to them.
 */
package com.dorririx.dorririx_rtc_live.datalayer.agora.datasource

import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.RtcMediatorDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flattenMerge
import datasource.IRtcChannel
import datasource.IRtcClientDataSource
import datasource.IRtcDataSource
import mask.UserIdMask
import agora.support.AgoraLogger

class RtcDataSource(
    private var iRtChannelDataSource: IRtcChannel,
    private var iRtClientDataSource: IRtcClientDataSource
) : IRtcDataSource() {
    /**
     * Only the channel is closed; the client's engine is not destroyed here.
     */
    override suspend fun close(): Boolean {
        AgoraLogger.logConnectionClose(logTag)
        getChannelDataSource().also {
            return it.close()
        }
    }

    override lateinit var liveSpec: LiveSpec
    override suspend fun open(): Boolean {
        AgoraLogger.logConnectionOpen(logTag)
        // Throws if liveSpec was never set. These two steps are outside the try, so their failures
        // reach the caller.
        rtChannelDataSource.updateLiveSpec(liveSpec)
        rtClientDataSource.configure(liveSpec)
        // Only a failure while opening the channel is logged and turned into false.
        try {
            AgoraLogger.logConnectionOpen(logTag)
            getChannelDataSource().also {
                return it.open()
            }
        } catch (e: Exception) {
            AgoraLogger.logException("unable to open $logTag")
        }
        return false
    }

    private val logTag: String = "rtc_ds"
    override suspend fun read(): Flow<AgoraEvent> {
        // Channel events and client events are merged into one stream
        return mediatorDataSource.read(arrayOf(getChannelDataSource().getEvents(),
            rtClientDataSource.read()
        ).asFlow().flattenMerge())
        }

    override fun getChannelDataSource(): IRtcChannel {
        return iRtChannelDataSource
    }

    override fun getClientDataSource(): IRtcClientDataSource {
        return iRtClientDataSource
    }

    override var mediatorListener: UserIdMask? = null
    /**
     * mediatorListener is read on first access, which is the first read, so assigning it later
     * does not reach the mediator.
     */
    private val mediatorDataSource: RtcMediatorDataSource by lazy { RtcMediatorDataSource(mediatorListener) }
    /**
     * The cast runs on first access and throws ClassCastException for any other
     * IRtcClientDataSource implementation.
     */
    private val rtClientDataSource: RtcClientDataSource by lazy {
        getClientDataSource() as RtcClientDataSource
    }
    private val rtChannelDataSource: RtcChannelDataSource by lazy {
        getChannelDataSource() as RtcChannelDataSource
    }
}
