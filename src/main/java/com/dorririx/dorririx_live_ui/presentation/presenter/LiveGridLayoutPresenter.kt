package com.dorririx.dorririx_live_ui.presentation.presenter

import com.dorririx.dorririx_core_live.datalayer.StickerConfig
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.StreamEndedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.UnreachableState
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserStatusEvent
import com.dorririx.dorririx_live_ui.datalayer.models.LiveLayoutMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import gridmodels.HostItem
import livegrid.LiveGrid
import com.dorririx.dorririx_live_ui.presentation.LiveGridController
import livegrid.LiveGridItemLifecycle
import rtmevents.HostChangeEvent
import logging.LiveLogger
import java.util.concurrent.ConcurrentHashMap

class LiveGridLayoutPresenter(private val liveGrid: LiveGrid, private val liveGridController: LiveGridController?): LiveGridItemLifecycle{
    /**
     * If liveGrid has no scope, UnreachableState events schedule nothing.
     */
    override var coroutineScope: CoroutineScope?
        get() = liveGrid.coroutineScope
        set(value) { liveGrid.coroutineScope = value }

    private val offlineJobs = ConcurrentHashMap<Int, Job?>()

    suspend fun observeRtc() {
        // With no controller or repository, nothing is collected and this returns at once.
        val source = liveGridController?.repository?.source()
        source?.events()?.collect { handleEvent(it) }
    }
    suspend fun observeRtm() {
        liveGridController?.repository?.rtmEvents()?.collect { handleLayoutEvent(it) }
    }

    private fun removeUser(uid: Int) {
        // Cancel the pending offline update first, so a delayed addHost cannot run after this user
        // has left.
        offlineJobs[uid]?.cancel()
        offlineJobs.remove(uid)
        liveGrid.removeHost(HostItem(uid))
    }

    private fun handleEvent(event: LiveEvent){
        LiveLogger.log(this, event)
          when(event) {
                 is UserStatusEvent -> {
                     if (event.isLeft) { removeUser(event.user.uid) }
                 }
                 is UserEvent -> {
                     // A stream that has ended is added at once, with no timeout.
                     if (event.state is StreamEndedState) { liveGrid.addHost(HostItem(event.uid)) }
                     else if (event.state is UnreachableState) {
                         // Update the grid only after the offline timeout has passed
                         coroutineScope?.launch(Dispatchers.Default) {
                             // The wait runs off the main thread. Only the grid update switches
                             // back to Main. The stored job lets removeUser cancel it.
                             delay(StickerConfig.userOfflineTimeout())
                             withContext(Dispatchers.Main) { liveGrid.addHost(HostItem(event.uid)) }
                         }?.let { offlineJobs[event.uid] = it }
                     }
                 }
             }
    }
    private fun handleLayoutEvent(event: LiveEvent){
        LiveLogger.log(this, event)
        if (event is HostChangeEvent) {
            // A missing layout is ignored. If parsing fails, a null order is passed on.
            event.layout?.let { layoutStr ->
                liveGrid.setLayoutOrder(LiveLayoutMeta.fromJson(layoutStr)?.gridOrder)
            }
        }
    }
}
