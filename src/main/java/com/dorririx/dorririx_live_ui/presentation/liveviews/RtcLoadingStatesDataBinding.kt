package com.dorririx.dorririx_live_ui.presentation.liveviews

import com.dorririx.dorririx_core_live.datalayer.agora.events.ErrorStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostIdleEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostLoadingEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamFailure
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamLoading
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.IdleState
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LoadingState
import com.dorririx.dorririx_core_live.datalayer.agora.events.StateChangeEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import liveevents.LiveEventObserver
import livegrid.LiveGridItemBaseView
import livegrid.RtcLoadingStatesView

class RtcLoadingStatesDataBinding(
    private val rtcLoadingStatesView: RtcLoadingStatesView,
    private val surfaceItemChild: LiveGridItemBaseView,
    private val uuid: Int?,
) : RtcLoadingStatesView {
    private var job: Job? = null

    /**
     * States for another uuid are ignored. Any accepted state cancels a pending delayed loading
     * display, so a state arriving within the delay keeps loading from showing. States other than
     * loading or failure only cancel.
     */
    private fun onHostStreamLoadingState(state: HostStreamState, uuid: Int?) {
        if (this@RtcLoadingStatesDataBinding.uuid != uuid) {
            return
        }
        job?.cancel()

        if (state is HostStreamLoading) {
            // With no coroutine scope nothing is launched, job becomes null and the loading state
            // is never shown.
            job = surfaceItemChild.coroutineScope?.launch {
                delay(state.delayMillis)
                onHostStreamLoading(state)
            }
        } else if (state is HostStreamFailure) {
            onHostStreamState(state)
        }
    }

    /**
     * Suspends while collecting until the flow ends; returns at once without a stream controller
     * or event flow.
     */
    suspend fun observeStreaming(isHlsStream: Boolean) {
        val streamController =
            surfaceItemChild.streamController ?: return
        val observer = streamController.streamEvents()
        observer?.also { flow ->
            flow.collect(EventCollector(isHlsStream))
        }
    }

    override fun onHostStreamState(hostStreamState: HostStreamFailure) {
        rtcLoadingStatesView.onHostStreamState(hostStreamState)
    }

    override fun onHostStreamLoading(hostStreamState: HostStreamLoading) {
        rtcLoadingStatesView.onHostStreamLoading(hostStreamState)
    }

    private inner class EventCollector(private val isHlsStream: Boolean) : FlowCollector<LiveEvent> {
        override suspend fun emit(liveEvent: LiveEvent) {
            LiveEventObserver.onEvent(this@RtcLoadingStatesDataBinding, liveEvent)

            when (liveEvent) {
                is HostIdleEvent -> {
                    // Idle and loading events carry their id in info.id, while state-change and
                    // error events carry uuid.
                    onHostStreamLoadingState(IdleState, liveEvent.info.id)
                }

                is StateChangeEvent -> {
                    onHostStreamLoadingState(liveEvent.state, liveEvent.uuid)
                }

                is ErrorStateEvent -> {
                    onHostStreamLoadingState(liveEvent.state, liveEvent.uuid)
                }

                is HostLoadingEvent -> {
                    // Loading events are dropped for HLS streams and when isLoading is false.
                    if (liveEvent.isLoading && !isHlsStream) {
                        onHostStreamLoadingState(LoadingState, liveEvent.info.id)
                    }
                }

                else -> {
                    // ignore
                }
            }
        }
    }

}
