/*
 * Handles real-time command messages aimed at the streaming user on the stream camera fragment.
 * These include killing the stream, muting, linked live actions and request board launches or vote
 * updates. Most branches act only when the message's target id matches the user hash id from the
 * fragment's stream init model. Linked actions and request board launches do their work on the
 * Default dispatcher, and the emitting coroutine suspends until that work finishes. Null and
 * unknown messages are ignored.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.KillStreamCommentRtm
import com.dorririx.core.rtmmodel.LiveLinkedActionRTM
import com.dorririx.core.rtmmodel.MuteRtm
import com.dorririx.core.rtmmodel.RequestBoardLaunchRtm
import com.dorririx.core.rtmmodel.RequestBoardUpdateVoteRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.RequestBoard.RequestBoardMapper
import com.dorririx.creation.fragments.CameraFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class RtmEventCollector(
    private val fragment: StreamCameraFragment
) : FlowCollector<RtmMessage?> {

    override suspend fun emit(value: RtmMessage?) {
        handleRtmMessage(value)
    }

    private suspend fun handleRtmMessage(message: RtmMessage?) {
        when (message) {
            is KillStreamCommentRtm -> {
                val killedUserId = message.data.getTargetId()
                // The order matters: the view model is set inactive before exiting with the
                // terminated reason and the sender's uid and role. Then the toast shows and the
                // parent is closed. The cast requires the parent fragment to be a CameraFragment.
                if (killedUserId == fragment.streamInitModel?.rtmConfig?.userHashId) {
                    fragment.creationStreamVM.setStreamActive(false)
                    fragment.exitStream("terminated", message.cbUid, message.cbRole)
                    ToastUtils.showShortToast(fragment.resourceProvider.getString(R.string.live_stream_killed))
                    (fragment.parentFragment as CameraFragment).closeFragment()
                }
            }

            is MuteRtm -> {
                val muteUserId = message.data.targetId
                if (muteUserId == fragment.streamInitModel?.rtmConfig?.userHashId) {
                    // Only mute set to true gets through, so the fragment always receives false
                    // here. An unmute message causes no call.
                    if (message.data.mute == true) {
                        message.data.mute?.let { fragment.onStreamStatusChanged(!it) }
                    }
                }
            }

            is LiveLinkedActionRTM -> {
                withContext(Dispatchers.Default) {
                    fragment.creationLogger.logLiveActionRtm(message)
                    val actionForUserId = message.data.targetId
                    val currentUserId = fragment.streamInitModel?.rtmConfig?.userHashId

                    // The first matching branch wins. A message with no target acts only while the
                    // stream is active. A message with a target acts when it equals the current
                    // user's hash id, which never matches while that id is null. The literal "TA"
                    // target acts whatever the stream state.
                    when {
                        actionForUserId == null && fragment.isStreamActive -> {
                            message.data.extras?.let { fragment.handleRtmAction(it) }
                        }

                        actionForUserId != null && actionForUserId == currentUserId -> {
                            message.data.extras?.let { fragment.handleRtmAction(it) }
                        }

                        actionForUserId == "TA" -> {
                            message.data.extras?.let { fragment.handleRtmAction(it) }
                        }
                    }
                }
            }

            is RequestBoardLaunchRtm -> {
                withContext(Dispatchers.Default) {
                    // State is reset before the new wrapper is built. The start time of any
                    // current request board data is carried into the mapper.
                    fragment.requestBoardMinimizeViewModel.logged = false
                    fragment.requestBoardMinimizeViewModel.active = false
                    fragment.requestBoardMinimizeViewModel.offsetSeconds = 0L
                    fragment.requestBoardMinimizeViewModel.visible = false
                    fragment.requestBoardMinimizeViewModel.requestBoardWrapper =
                        RequestBoardMapper.toRequestBoardWrapper(
                            message.data,
                            false,
                            fragment.requestBoardMinimizeViewModel.requestBoardData?.startTime
                        )
                    fragment.requestBoardMinimizeViewModel.logDismissed()
                }

                // The wrapper is applied after withContext returns, back on the collector's own
                // context.
                fragment.applyRequestBoard(fragment.requestBoardMinimizeViewModel.requestBoardWrapper)
            }

            is RequestBoardUpdateVoteRtm -> {
                // Votes are skipped once logged is true. A new launch resets logged to false, so
                // votes are handled again after it.
                if (!fragment.requestBoardMinimizeViewModel.logged) {
                    fragment.handleRequestBoardRtm(message.data)
                }
            }

            else -> {}
        }
    }
}
