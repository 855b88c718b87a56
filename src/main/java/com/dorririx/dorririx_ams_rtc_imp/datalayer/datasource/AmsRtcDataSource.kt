/*
 * Wraps a channel source and a client source behind IRtcDataSource. open() pushes liveSpec into
 * both before opening the channel, close() closes only the channel, and read() merges both event
 * streams through a mediator. liveSpec must be set before open(), and mediatorListener before the
 * first read().
 */
package com.dorririx.dorririx_ams_rtc_imp.datalayer.datasource

import com.dorririx.dorririx_core_live.datalayer.LiveSpec
import com.dorririx.dorririx_core_live.datalayer.RtcMediatorDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import agora.support.AgoraLogger
import mask.UserIdMask
import datasource.IRtcChannel
import datasource.IRtcClientDataSource
import datasource.IRtcDataSource
import com.dorririx.dorririx_rtc_live.datalayer.agora.datasource.RtcClientDataSource

class AmsRtcDataSource (

    private var iRtChannelDataSource: IRtcChannel,
    private var iRtClientDataSource : RtcClientDataSource,

) : IRtcDataSource() {

    /**
     * Must be assigned before open(); reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var liveSpec: LiveSpec

    override var mediatorListener : UserIdMask? = null

    override fun getChannelDataSource(): IRtcChannel = iRtChannelDataSource

    override fun getClientDataSource(): IRtcClientDataSource = iRtClientDataSource

    private val tag = "rtc_ds"

    /**
     * The cast runs on first access and throws ClassCastException if the injected client is not an
     * AmsRtcClientDataSource.
     */
    val _rtClientDataSource by lazy { iRtClientDataSource as AmsRtcClientDataSource }

    val _rtChannelDataSource by lazy { iRtChannelDataSource as AmsRtcChannelDataSource }

    /**
     * Built on first access, so it keeps the mediatorListener value from that moment; later
     * reassignments do not reach it.
     */
    private val mediator by lazy { RtcMediatorDataSource(mediatorListener) }

    override suspend fun close(): Boolean {
        AgoraLogger.logConnectionClose(tag)
        return iRtChannelDataSource.close()
    }

    /**
     * The spec updates run outside the try, so their exceptions propagate; only a failing channel
     * open is logged and turned into false.
     */
    override suspend fun open(): Boolean {
        AgoraLogger.logConnectionOpen(tag)
        (_rtChannelDataSource.updateLiveSpec(liveSpec))
        (_rtClientDataSource.applyLiveSpec(liveSpec))
        try {
            AgoraLogger.logConnectionOpen(tag)
            return iRtChannelDataSource.open()
        } catch (e: java.lang.Exception) {
            AgoraLogger.logException("unable to open $tag")
        }
        return false
    }

    // Channel and client events are merged into a single flow for the mediator.
    override suspend fun read(): Flow<AgoraEvent> {
        // flattenMerge collects both flows at once, so channel and client events interleave in
        // arrival order.
        return mediator.read(flowOf(iRtChannelDataSource.getEvents(), _rtClientDataSource.read()).flattenMerge())
    }
}
