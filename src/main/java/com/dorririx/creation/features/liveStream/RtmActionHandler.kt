/*
 * Logs an incoming linked-action message, then decides from its target id and the co-host state
 * whether the fragment handles the action.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.LiveLinkedActionRTM

internal class RtmActionHandler(
    private val fragment: VibeCameraFragment,
    private val message: LiveLinkedActionRTM
) {
    suspend fun invoke() {
        fragment.getAnalytics().logLiveActionRtm(message)
        val data = message.data
        // A null target is acted on only while co-host is active. Otherwise the target must equal
        // this user's hash id or "TA".
        if (data.targetId != null || !fragment.isCoHostActive) {
            if (data.targetId != null && data.targetId == fragment.streamInitModel?.rtmConfig?.userHashId) {
                fragment.handleRtmAction(data.action)
            } else if (data.targetId == "TA") {
                fragment.handleRtmAction(data.action)
            }
        } else {
            fragment.handleRtmAction(data.action)
        }
    }
}
