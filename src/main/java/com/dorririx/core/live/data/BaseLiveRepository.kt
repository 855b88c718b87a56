/*
 * Turns the RTM data source's events into separate flows that consumers read through the getters.
 * initiateReadDataSource collects the source with BaseLiveRepositoryCollector. When routing is on,
 * the collector forwards raw message events to the vibe flow; otherwise it calls
 * dispatchRtmMessage, which parses, filters and sorts each message by payload type. Other events
 * go to eventFlow, which fetchEvents returns. Dispatch uses tryEmit or plain state assignment, so
 * it never suspends.
 */
package com.dorririx.core.live.data

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.live.data.remoteDataSources.CountEvent
import com.dorririx.core.rtmmodel.RtmEntity
import com.dorririx.core.rtmmodel.RtmMarker
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.RtmModerationData
import com.dorririx.core.rtmmodel.RtmTag
import com.dorririx.dorririx_core_live.datalayer.LiveRepository
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import datasource.AbstractRtmDataSource
import datasource.IRtcDataSource
import live.events.MessageReceivedEvent
import app.gating.LiveTabFeatures
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import agora.support.AgoraLogger

abstract class BaseLiveRepository(
    iRtmDataSource: AbstractRtmDataSource,
    iRtcDataSource: IRtcDataSource,
    mutex: Mutex
) : LiveRepository<CountEvent>(iRtmDataSource, iRtcDataSource, mutex) {
    /**
     * The large extra buffer lets the collector's emit rarely suspend while subscribers lag. With
     * no subscribers, emissions are discarded because replay is zero.
     */
    internal val eventFlow: MutableSharedFlow<AgoraEvent> = MutableSharedFlow(extraBufferCapacity = 8192)
    private val rtmFlow: MutableSharedFlow<RtmMessage> = MutableSharedFlow(extraBufferCapacity = 8192)
    /**
     * Holds at most one pending marker message. With a slow subscriber a newer one replaces the
     * older; with no subscriber it is lost.
     */
    private val rtmReplayFlow: MutableSharedFlow<RtmMessage> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Keeps only the latest moderation message, so a late subscriber still sees it. null means
     * none has arrived yet.
     */
    private val moderationFlow: MutableStateFlow<RtmMessage?> = MutableStateFlow(null)
    private val rtmDelayedFlow: MutableStateFlow<RtmMessage?> = MutableStateFlow(null)
    /**
     * Created only on first use through its getter.
     */
    private val vibeRtmEntityFlow: Lazy<MutableSharedFlow<MessageReceivedEvent>> = lazy {
        MutableSharedFlow(extraBufferCapacity = 8192)
    }
    /**
     * null means no interaction result yet; the collector fills it once.
     */
    private val interactionLoadedFlow: Lazy<MutableStateFlow<Result<Any?>?>> = lazy {
        MutableStateFlow(null)
    }
    private val duplicateFilter: RtmMessageFilter = ModStatusDeduplicator()
    private val liveTabFeatureRegistry: LiveTabFeatures by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveTabFeatures
    }
    /**
     * The collector reads this for every message event, so changing it takes effect on the next
     * event.
     */
    private var routeEventsToFlow = false

    override suspend fun fetchEvents(): Flow<AgoraEvent> = eventFlow


    fun setRouteEventsToFlow(value: Boolean) {
        routeEventsToFlow = value
    }
    private var sourceFlow: Flow<AgoraEvent>? = null

    /**
     * Dispatches an RTM message to the appropriate flows.
     */
    fun dispatchRtmMessage(event: MessageReceivedEvent) {
        // A null parse result ends the dispatch without logging.
        val rtmMessage = GsonParser.fromJson(event.text, RtmMessage::class.java) ?: return
        if (duplicateFilter.isDuplicate(rtmMessage)) {
            AgoraLogger.logIgnoredRtm(rtmMessage, "Duplicate rtm")
            return
        }
        // Runs after the duplicate check, so a repeated message is logged as a duplicate. Messages
        // with this status reach no flow.
        if (rtmMessage.modStatus == "nm") {
            AgoraLogger.logIgnoredRtm(rtmMessage, "Needs moderation")
            return
        }

        val data = rtmMessage.data
        // Data of none of the four checked types reaches no flow.
        when (data) {
            is RtmEntity -> rtmFlow.tryEmit(rtmMessage)
        }
        if (data is RtmMarker) {
            rtmReplayFlow.tryEmit(rtmMessage)
        }
        if (data is RtmModerationData) {
            moderationFlow.value = rtmMessage
        }
        if (data is RtmTag) {
            rtmDelayedFlow.value = rtmMessage
        }
    }

    fun getRtmFlow(): MutableSharedFlow<RtmMessage> = rtmFlow

    fun getRtmReplayFlow(): MutableSharedFlow<RtmMessage> = rtmReplayFlow

    /**
     * Reading value creates the lazy flow on the first call.
     */
    fun getInteractionLoadedFlow(): MutableStateFlow<Result<Any?>?> = interactionLoadedFlow.value

    fun getModerationFlow(): MutableStateFlow<RtmMessage?> = moderationFlow

    fun getRtmDelayedFlow(): MutableStateFlow<RtmMessage?> = rtmDelayedFlow

    fun getVibeRtmEntityFlow(): MutableSharedFlow<MessageReceivedEvent> = vibeRtmEntityFlow.value

    fun isRouteEventsToFlow(): Boolean = routeEventsToFlow

    /**
     * sourceFlow is set while collecting, so calls meanwhile return at once. collect suspends this
     * caller until the source flow completes or the caller is cancelled (the repository closed);
     * then sourceFlow is cleared, so reading after the next open starts again.
     */
    suspend fun initiateReadDataSource() {
        if (sourceFlow != null) {
            return
        }
        sourceFlow = iRtmDataSource.read()
        try {
            // The collector holds this repository and routes each event back into its flows.
            sourceFlow?.collect(BaseLiveRepositoryCollector(this))
        } finally {
            sourceFlow = null
        }
    }
}
