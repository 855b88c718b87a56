/*
 * Leaves channels and closes any RTM session first, then decides whether the exit is a pre-stop
 * and writes the answer into a shared boolean ref.
 */
package com.dorririx.creation.features.liveStream

import kotlin.jvm.internal.Ref

private suspend fun StreamCameraFragment.exitStreamSequence(
    usedLiveModel: StreamInitModel,
    isPreStopExit: Ref.BooleanRef,
    exitSource: String
) {
    getCreationStreamVM().run {
        leaveChannels()
        getRtmDataSource().session()?.close()

        val isStreamActive = isStreamActiveBridge()
        // An inactive stream, or a home or terminated source, skips the exit request and counts as
        // a pre-stop; teardown has already run.
        if (!isStreamActive || exitSource == "home" || exitSource == "terminated") {
            isPreStopExit.element = true
            return
        }

        // isScheduledStreaming is true only when the status equals 4, and a null exit result gives
        // false.
        isPreStopExit.element = exitStream(
            input = ExitStreamInputModel(
                isScheduledStreaming = getStreamStatus() == 4,
                isStreamLive = isStreamLive(),
                streamId = usedLiveModel.streamId,
                channelId = usedLiveModel.channelId
            )
        )?.isPreStop ?: false
    }
}
