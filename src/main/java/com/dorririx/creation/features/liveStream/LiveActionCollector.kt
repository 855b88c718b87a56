/*
 * On each live-action message, reads the like count from the fragment's view model and, when debug
 * output is enabled, sends it to the debug view.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.LiveActionRtm
import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class LiveActionCollector(private val fragment: VibeCameraFragment) : FlowCollector<RtmMessage> {
    override suspend fun emit(value: RtmMessage) {
        if (value is LiveActionRtm) {
            withContext(Dispatchers.Default) {
                // The count is read before the debug check, so it is fetched even when nothing is
                // shown.
                val likeCount = fragment.streamVM.likeCount()
                if (fragment.streamVM.isDebugEnabled()) {
                    fragment.streamVM.showDebugInfo(1, "likeCount: $likeCount", fragment.debugInfoView)
                }
            }
        }
    }
}
