package com.dorririx.dorririx_live_ui.presentation.liveviews

import kotlinx.coroutines.flow.collectLatest
import liveevents.LiveEventObserver
import livegrid.LiveGridItemBaseView
import livegrid.LiveGridItemHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent

class LiveGridItemContentViewDataBinding(
    val contentLayout: LiveGridItemHost,
    private val surfaceItemChild: LiveGridItemBaseView
) {
    /**
     * Suspends until the event flow ends or the caller is cancelled; returns at once without a
     * stream controller or event flow.
     */
    suspend fun observeRtm() {
        val liveStreamController =
            surfaceItemChild.streamController ?: return
        val rtmEventObserver =
            liveStreamController.rtmEvents()
        rtmEventObserver?.also { flow ->
            flow.collectLatest { liveEvent ->
                LiveEventObserver.onEvent(this, liveEvent)
                when (liveEvent) {
                    is UserJoinedEvent -> {
                        contentLayout.onUserJoined(liveEvent.userId)
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }
}
