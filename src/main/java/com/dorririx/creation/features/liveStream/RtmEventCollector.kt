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

/**
 * Handles RTM control messages. Kill, mute and targeted actions apply only when their target
 * equals this user's hash id.
 */
class RtmEventCollector(
    private val fragment: StreamCameraFragment
) : FlowCollector<RtmMessage> {

    override suspend fun emit(value: RtmMessage) {
        handleRtmMessage(value)
    }

    private suspend fun handleRtmMessage(message: RtmMessage) {
        when (message) {
            is KillStreamCommentRtm -> {
                val killedUserId = message.data.targetId
                if (killedUserId == fragment.streamInitModel?.rtmConfig?.userHashId) {
                    // Marks the stream inactive first, then reports co-host termination, then
                    // closes the parent fragment.
                    fragment.textureViewController?.setStreamActive(false)
                    fragment.checkCoHostStart("terminated", message.cbUid, message.cbRole)
                    ToastUtils.show(fragment.resourceWrapper.getString(R.string.live_stream_killed))
                    (fragment.parentFragment as CameraFragment).closeFragment()
                }
            }

            is MuteRtm -> {
                val muteUserId = message.data.targetId
                if (muteUserId == fragment.streamInitModel?.rtmConfig?.userHashId) {
                    // Only a mute is handled, which passes false. An unmute or a null flag is
                    // ignored.
                    if (message.data.muted == true) {
                        message.data.muted?.let { fragment.onStreamStatusChanged(!it) }
                    }
                }
            }

            is LiveLinkedActionRTM -> {
                withContext(Dispatchers.a()) {
                    fragment.creationLogger.logLiveActionRtm(message)
                    val actionForUserId = message.data.targetId
                    val currentUserId = fragment.streamInitModel?.rtmConfig?.userHashId

                    // The first matching branch wins. An untargeted action applies only while
                    // streaming. A targeted one applies when it names this user. The "TA" target
                    // applies whatever the stream state.
                    when {
                        actionForUserId == null && fragment.isStreamActive -> {
                            fragment.handleActionParam(message.data.actionParam)
                        }

                        actionForUserId != null && actionForUserId == currentUserId -> {
                            fragment.handleActionParam(message.data.actionParam)
                        }

                        actionForUserId == "TA" -> {
                            fragment.handleActionParam(message.data.actionParam)
                        }
                    }
                }
            }

            is RequestBoardLaunchRtm -> {
                // The board state is reset before the new board is mapped. The previous board's
                // start time, if any, carries over.
                withContext(Dispatchers.a()) {
                    fragment.requestBoardViewModel.setLogged(false)
                    fragment.requestBoardViewModel.setActive(false)
                    fragment.requestBoardViewModel.setOffsetSeconds(0)
                    fragment.requestBoardViewModel.setVisible(false)
                    fragment.requestBoardViewModel.setRequestBoardWrapper(
                        RequestBoardMapper.map(
                            message.data,
                            false,
                            fragment.requestBoardViewModel.requestBoardData?.startTime
                        )
                    )
                    fragment.requestBoardViewModel.logDismissed()
                }

                // Runs after withContext returns, back on the collector's context, using the
                // wrapper just set.
                fragment.applyRequestBoard(fragment.requestBoardViewModel.requestBoardWrapper)
            }

            is RequestBoardUpdateVoteRtm -> {
                // Vote updates are ignored while logged is true. A launch resets it to false.
                if (!fragment.requestBoardViewModel.logged) {
                    fragment.handleRequestBoardRtm(message.data)
                }
            }
        }
    }
}
