/*
 * Tears down a live stream by leaving the channels and closing any active session, then sets the
 * shared pre-stop flag. Without an active co-host, or when the exit source is "home" or
 * "terminated", the flag is set to true directly. Otherwise the view model's exitStream result
 * decides it.
 */
package com.dorririx.creation.features.liveStream

import kotlin.jvm.internal.Ref

internal class ExitStreamAction(
    private val usedLiveModel: StreamInitModel,
    private val fragment: VibeCameraFragment,
    private val isPreStopExit: Ref.BooleanRef,
    private val exitSource: String,
    private val lastStreamingState: SegmentPositionDelegate,
) {
    suspend fun run() {
        fragment.streamVMRef().leaveChannels()
        fragment.getLiveSessionRepo().activeSession()?.close()
        val shouldContinueLiveEnd =
            !fragment.isCoHostActive() || exitSource == "home" || exitSource == "terminated"
        if (shouldContinueLiveEnd) {
            isPreStopExit.element = true
        } else {
            val isStreamingLive = lastStreamingState == SegmentPositionDelegate.Streaming
            val isCreatorActiveFlow = fragment.isLiveActive()
            val output = fragment.streamVMRef().exitStream(
                ExitStreamInputModel(
                    isStreamingLive,
                    isCreatorActiveFlow,
                    usedLiveModel.getStreamId(),
                    usedLiveModel.getChannelId()
                )
            )
            // A null output or a null pre-stop value both yield false.
            isPreStopExit.element = output?.getIsPreStop() == true
        }
    }
}
