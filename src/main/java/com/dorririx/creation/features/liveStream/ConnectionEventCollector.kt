/*
 * Shows or hides the fragment's bad-internet view in response to live-engine events. Only
 * connection-state events are acted on, and every other event type passes through with no effect.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionState
import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ConnectionEventCollector(private val fragment: VibeCameraFragment) : FlowCollector<LiveEvent> {
    override suspend fun emit(value: LiveEvent) {
        if (value is ConnectionStateEvent) {
            // The view is toggled on the main dispatcher, whatever context the upstream flow emits
            // from. Any other connection state, or a stream that is not live, hides the view.
            withContext(Dispatchers.Main) {
                // The warning is shown only for this connection state while the stream status allows it
                if (value.state == ConnectionState.DISCONNECTED && fragment.streamStatus.isLive()) {
                    fragment.badInternetView.show()
                } else {
                    fragment.badInternetView.hide()
                }
            }
        }
    }
}
