/*
 * Forwards a grid tile's real-time messaging events to its LiveGridItemHost and logs each one. A
 * join event passes on the host's uid, and a host metadata event passes on its data. observeRtm
 * suspends while it collects, and it keeps its caller's job so that a later call or onCleanup can
 * cancel it.
 */
package com.dorririx.dorririx_live_ui.presentation.liveviews

import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridItemHost
import live.events.HostUserMetaEvent
import logging.LiveLogger
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent

class LiveGridItemContentViewDataBinding(
    val contentLayout: LiveGridItemHost,
    private val surfaceItemChild: LiveGridItemBaseView
) {
    suspend fun observeRtm() {
        // One observation at a time: a new one ends the one before.
        observeJob?.cancel()
        // This is the calling coroutine's job, so cancelling it ends that whole coroutine, not
        // only this collection.
        observeJob = currentCoroutineContext()[Job]
        val liveStreamController =
            surfaceItemChild.streamController ?: return
        val rtmEventObserver =
            liveStreamController.rtmEvents()
        rtmEventObserver?.also { flow ->
            flow.collectLatest { liveEvent ->
                LiveLogger.log(this@LiveGridItemContentViewDataBinding, liveEvent)
                when (liveEvent) {
                    is UserJoinedEvent -> {
                        contentLayout.onUserJoined(liveEvent.rtcHost.uid)
                    }

                    is HostUserMetaEvent -> {
                        contentLayout.onLiveMulticastReceived(liveEvent.data)
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    private var observeJob: Job? = null

    /** Ends the tile's observation of the channel. */
    fun onCleanup() {
        observeJob?.cancel()
        observeJob = null
    }
}
