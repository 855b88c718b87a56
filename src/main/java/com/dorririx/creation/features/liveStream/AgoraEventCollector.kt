/*
 * Turns Agora connection-state events into UI changes on the fragment and drops every other event
 * type. A disconnect while streamStatus equals 4 shows the bad-internet banner and sets the
 * request board's firstTime flag. Any other state hides the banner and shows the pending request
 * board.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionState
import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class AgoraEventCollector<T>(private val fragment: StreamCameraFragment) : FlowCollector<T> {

    private suspend fun collectAgoraEvent(value: LiveEvent) {
        if (value !is ConnectionStateEvent)
            return
        // Runs on Main because both branches touch views.
        withContext(Dispatchers.Main) {
            if (
                value.state == ConnectionState.DISCONNECTED &&
                fragment.streamStatus == 4
            ) {
                fragment.badInternetView.show()
                fragment.requestBoardMinimizeViewModel.firstTime = true
            } else {
                fragment.badInternetView.hide()
                fragment.showPendingRequestBoard()
            }
        }
    }

    override suspend fun emit(value: T) {
        // Unchecked cast: a value that is not a LiveEvent throws ClassCastException here.
        collectAgoraEvent(value as LiveEvent)
    }
}
