/*
 * Keeps a grid of live hosts in step with two event streams from an optional stream controller.
 * RTC events add or remove host items, either at once or after a delay. RTM layout events reorder
 * the grid. Delayed additions run in the grid's coroutine scope and are tracked per uid, so a
 * newer event or a removal cancels a pending one.
 */
package com.dorririx.dorririx_live_ui.presentation.presenter

import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamStoppedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserOfflineEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoStateChangedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.ZeroDelayPolicy
import com.dorririx.dorririx_live_ui.datalayer.models.LiveLayoutMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kq.HostItem
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGrid
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridItemLifecycle
import com.dorririx.dorririx_live_ui.presentation.abstraction.StreamController
import live.events.LayoutChangedEvent
import logging.LiveLogger
import java.util.concurrent.ConcurrentHashMap

class LiveGridLayoutPresenter(private val liveGrid: LiveGrid, private val streamController: StreamController?): LiveGridItemLifecycle{
    /**
     * Delegates to the grid, so both share one scope; while it is null, no delayed addition is
     * scheduled.
     */
    override var coroutineScope: CoroutineScope?
        get() = liveGrid.coroutineScope
        set(value) { liveGrid.coroutineScope = value }

    /**
     * Holds at most one pending delayed addition per uid.
     */
    private val offlineJobs = ConcurrentHashMap<Int, Job?>()

    /**
     * Returns at once when there is no controller; otherwise each event is handled in the
     * collecting coroutine.
     */
    suspend fun observeRtc() {
        streamController?.events()?.collect { handleEvent(it) }
    }
    suspend fun observeRtm() {
        streamController?.rtmEvents()?.collect { handleLayoutEvent(it) }
    }

    private fun removeUser(uid: Int) {
        // Cancelling first stops a pending delayed addition from putting the host back after
        // removal.
        offlineJobs[uid]?.cancel()
        offlineJobs.remove(uid)
        liveGrid.removeItem(HostItem(uid))
    }

    private fun handleEvent(event: LiveEvent){
        LiveLogger.log(this, event)
          when(event) {
                 is UserOfflineEvent -> {
                     removeUser(event.rtcHost.uid)
                 }
                 is VideoStateChangedEvent -> {
                     if (event.hostStreamState is HostStreamStoppedState) { liveGrid.addItem(HostItem(event.uid)) }
                     else if (event.hostStreamState is ZeroDelayPolicy) {
                         // Update the grid only after the offline timeout has passed
                         coroutineScope?.launch(Dispatchers.Default) {
                             // The previous job that put returns for this uid is cancelled, so two
                             // events for uid 5 leave only the second delay running.
                             delay(ZeroDelayPolicy.delayMillis)
                             // Waits on the default dispatcher, then adds the item on the main
                             // thread.
                             withContext(Dispatchers.Main) { liveGrid.addItem(HostItem(event.uid)) }
                         }?.let { offlineJobs.put(event.uid, it)?.cancel() }
                     }
                 }
             }
    }
    private fun handleLayoutEvent(event: LiveEvent){
        LiveLogger.log(this, event)
        // Null entries in the parsed order are dropped, so [3, null, 7] becomes [3, 7].
        if (event is LayoutChangedEvent) {
            // A missing layout is ignored, and so is one that doesn't parse.
            event.data?.let { layoutStr ->
                LiveLayoutMeta.fromJson(layoutStr)?.gridOrder?.let { order -> liveGrid.setLayoutOrder(order.filterNotNull()) }
            }
        }
    }
}
