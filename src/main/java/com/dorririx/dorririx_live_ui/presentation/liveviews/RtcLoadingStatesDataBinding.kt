/*
 * Turns a tile's stream events into loading and stream states for one host id and forwards them to
 * the wrapped listener. EventCollector maps each relevant event to a state and an id.
 * onHostStreamLoadingState drops other ids, cancels any pending delayed state, then forwards a
 * BaseHostStreamState at once or a DelayPolicy after its delay in the tile's coroutine scope. A
 * newer state for this host thus replaces a loading state still waiting on its delay.
 */
package com.dorririx.dorririx_live_ui.presentation.liveviews

import com.dorririx.dorririx_core_live.datalayer.agora.events.BaseHostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.DelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.FirstRemoteVideoDecoded
import com.dorririx.dorririx_core_live.datalayer.agora.events.HalfSecondDelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamActiveState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoFrameReceived
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoStateChangedEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridItemStreamListener
import logging.LiveLogger

class RtcLoadingStatesDataBinding(
    private val rtcLoadingStatesView: LiveGridItemStreamListener,
    private val surfaceItemChild: LiveGridItemBaseView,
    private val uuid: Int?,
) : LiveGridItemStreamListener {
    /**
     * Coroutine waiting to deliver a delayed loading state; null when none was launched.
     */
    private var job: Job? = null

    private fun onHostStreamLoadingState(state: HostStreamState, uuid: Int?) {
        // Both ids are nullable, so a binding with a null uuid reacts only to events whose id is
        // also null.
        if (this@RtcLoadingStatesDataBinding.uuid != uuid) {
            return
        }
        job?.cancel()

        // DelayPolicy is checked first, and a state of neither type only cancels the pending one.
        if (state is DelayPolicy) {
            // Without a coroutine scope nothing is launched and job becomes null, so the delayed
            // state is never delivered.
            job = surfaceItemChild.coroutineScope?.launch {
                // If the host's video becomes active within the delay, the cancel above stops this
                // before loading is shown.
                delay(state.delayMillis)
                onHostStreamLoading(state)
            }
        } else if (state is BaseHostStreamState) {
            onHostStreamState(state)
        }
    }

    /**
     * Suspends while the events are collected, and returns at once if there is no stream
     * controller or no flow.
     */
    suspend fun observeStreaming(isHlsStream: Boolean) {
        val streamController =
            surfaceItemChild.streamController ?: return
        val observer = streamController.streamEvents()
        observer?.also { flow ->
            flow.collect(EventCollector(isHlsStream))
        }
    }

    override fun onHostStreamState(hostStreamState: HostStreamState) {
        rtcLoadingStatesView.onHostStreamState(hostStreamState)
    }

    override fun onHostStreamLoading(hostStreamState: DelayPolicy) {
        rtcLoadingStatesView.onHostStreamLoading(hostStreamState)
    }

    private inner class EventCollector(private val isHlsStream: Boolean) : FlowCollector<LiveEvent> {
        override suspend fun emit(liveEvent: LiveEvent) {
            LiveLogger.log(this@RtcLoadingStatesDataBinding, liveEvent)

            when (liveEvent) {
                is FirstRemoteVideoDecoded -> {
                    // The host's video arrived: its stream is active. Join and first-video events
                    // carry their id in rtcHost, while state events carry uid.
                    onHostStreamLoadingState(HostStreamActiveState, liveEvent.rtcHost.uid)
                }

                is VideoStateChangedEvent -> {
                    onHostStreamLoadingState(liveEvent.hostStreamState, liveEvent.uid)
                }

                is VideoFrameReceived -> {
                    onHostStreamLoadingState(liveEvent.hostStreamState, liveEvent.uid)
                }

                is UserJoinedEvent -> {
                    // A joined host loads until its first video; HLS streams show no loading.
                    if (!isHlsStream) {
                        onHostStreamLoadingState(HalfSecondDelayPolicy, liveEvent.rtcHost.uid)
                    }
                }

                else -> {
                    // ignore
                }
            }
        }
    }

}
