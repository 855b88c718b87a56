/*
 * Collects LiveEvents from the read data source and routes each one. Raw RTM messages either go
 * out undecoded or are parsed, filtered and sorted into typed flows. Interaction results and
 * logout events update state, and all other events are re-emitted on eventFlow. The routing of raw
 * messages depends on the readEnabled switch at the moment each message arrives.
 */
package com.dorririx.common.live.data

import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.live.data.remoteDataSources.LiveRemoteDataSource
import com.dorririx.core.rtmmodel.RtmChatData
import com.dorririx.core.rtmmodel.RtmDataItem
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.RtmPollData
import com.dorririx.core.rtmmodel.RtmStateData
import com.dorririx.dorririx_core_live.datalayer.LiveRepositoryBase
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import datasource.IRtcDataSource
import datasource.IRtmDataSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import live.events.InteractionLoadedEvent
import liveevents.RawRtmMessage
import liveevents.RtmLogoutEvent
import logging.RtmLogger

abstract class BaseLiveRepository constructor(
    iRtmDataSource: IRtmDataSource,
    iRtcDataSource: IRtcDataSource,
    mutex: Mutex
) : LiveRepositoryBase<LiveRemoteDataSource>(iRtmDataSource, iRtcDataSource, mutex) {

    /**
     * Set before collecting starts, so a second initiateReadDataSource call returns at once
     * instead of starting another collection.
     */
    private var readDataSource: Flow<LiveEvent>? = null
    private var readEnabled: Boolean = false

    private val liveTabFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveTabFeatureRegistry()
    }

    /**
     * A SharedFlow with no replay drops values emitted while nobody collects. The large extra
     * buffer lets slow collectors fall behind by up to 8192 items.
     */
    private var eventFlow = MutableSharedFlow<LiveEvent>(extraBufferCapacity = 8192)
    private var dataFlow = MutableSharedFlow<RtmMessage>(extraBufferCapacity = 8192)
    /**
     * With a one-slot buffer and DROP_OLDEST, tryEmit never fails. A slow collector sees only the
     * newest pending chat message.
     */
    private val chatMessageFlow =
        MutableSharedFlow<RtmMessage>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * These StateFlows keep only the latest room state and poll message. They start as null until
     * the first matching message arrives.
     */
    private val roomStateFlow = MutableStateFlow<RtmMessage?>(null)
    private val pollFlow = MutableStateFlow<RtmMessage?>(null)
    private val vibeRtmEntityFlow by lazy { MutableSharedFlow<RawRtmMessage>(extraBufferCapacity = 8192) }

    private val interactionLoadedFlow by lazy { MutableStateFlow<Result<Any?>?>(null) }
    private val duplicateFilter: DuplicateFilter = RtmDuplicateFilter()

    fun setReadEnabled(enabled: Boolean) {
        readEnabled = enabled
    }

    override suspend fun readEventFlow(): Flow<LiveEvent> {
        return eventFlow
    }

    private inner class BaseLiveRepositoryEventCollector : FlowCollector<LiveEvent> {
        override suspend fun emit(value: LiveEvent) {
            handleEvent(value)
        }

        /**
         * Only one branch runs for each event.
         */
        private suspend fun handleEvent(n: LiveEvent) {
            when(n) {
                is RawRtmMessage -> {
                    // While reading is enabled, raw messages are passed on undecoded
                    if(isReadEnabled()) {
                        getVibeRtmEntityFlow().emit(n)
                    } else {
                        dispatchRtm(n)
                    }
                }
                is InteractionLoadedEvent -> {
                    // Only the first interaction result is stored, and later
                    // InteractionLoadedEvents are ignored once the value is non-null.
                    if (getInteractionLoadedFlow().value == null) {
                        getInteractionLoadedFlow().value = n.result
                    }
                }
                is RtmLogoutEvent -> {
                    (getDataSources().getRtmDataSource() as RtmClientDataSource).setLoggedIn(false)
                }
                else -> {
                    // Events that no branch above handles are forwarded to readEventFlow
                    // collectors.
                    eventFlow.emit(n)
                }
            }
        }
    }

    /**
     * Not suspending, so it pushes into shared flows with tryEmit, which returns false instead of
     * waiting when a buffer is full.
     */
    fun dispatchRtm(it: RawRtmMessage) {
        // If parsing yields null, the ?.let skips the whole message.
        GsonParser.fromJson<RtmMessage>(it.payload, RtmMessage::class.java)?.let {
            if (duplicateFilter.isDuplicate(it)) {
                RtmLogger.logDropped(it, "Duplicate rtm")
                return
            }
            // Messages marked "nm" are dropped before reaching any flow.
            if (it.modStatus == "nm") {
                RtmLogger.logDropped(it, "Needs moderation")
                return
            }
            // Each type check runs on its own. Data that matches several of these types reaches
            // every matching flow, not just the first.
            when (it.data) {
                is RtmDataItem -> {
                    getDataFlow().tryEmit(it)
                }
            }
            when(it.data) {
                is RtmChatData -> {
                    getChatMessageFlow().tryEmit(it)
                }
            }
            when(it.data) {
                is RtmStateData -> {
                    // Assigning a StateFlow value does not notify collectors when it equals the
                    // current value.
                    getRoomStateFlow().value = it
                }
            }
            when(it.data) {
                is RtmPollData -> {
                    getPollFlow().value = it
                }
            }
        }
    }

    fun getChatMessageFlow(): MutableSharedFlow<RtmMessage> {
        return chatMessageFlow
    }

    fun isReadEnabled(): Boolean {
        return readEnabled
    }

    fun getPollFlow(): MutableStateFlow<RtmMessage?> {
        return pollFlow
    }

    fun getDataFlow(): MutableSharedFlow<RtmMessage> {
        return dataFlow
    }

    fun getInteractionLoadedFlow(): MutableStateFlow<Result<Any?>?> {
        return interactionLoadedFlow
    }

    fun getRoomStateFlow(): MutableStateFlow<RtmMessage?> {
        return roomStateFlow
    }

    fun getVibeRtmEntityFlow(): MutableSharedFlow<RawRtmMessage> {
        return vibeRtmEntityFlow
    }

    /**
     * collect suspends for as long as the read flow is active, so this call normally does not
     * return until that flow completes. If getReadDataSource returns null, the field stays null
     * and a later call tries again.
     */
    suspend fun initiateReadDataSource() {
        if(readDataSource != null) {
            return
        }
        val readDataSource = getDataSources().getReadDataSource()
        this.readDataSource = readDataSource
        readDataSource?.collect(BaseLiveRepositoryEventCollector())
    }
}
