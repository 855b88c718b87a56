/*
 * Runs the steps after stream rendering starts: it logs stream and session details, reports full
 * progress and marks the stream prepared. Only when the state view model accepts the Streaming
 * state does it switch to the live grid, attach the RTC client, refresh the layout and activate
 * streaming.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.graphics.gles.Utils

internal class BeginStreamingRenderStarted(
    private val fragment: VibeCameraFragment
) {
    suspend fun run() {
        val creationLoggerImp = fragment.streamVMRef().getLogger()
        // Logging is skipped when no logger exists, but the progress and prepare steps below still
        // run.
        if (creationLoggerImp != null) {
            val initStreamModel = fragment.streamInitModel()
            val channelId = initStreamModel?.getChannelId()
            val initStreamModel2 = fragment.streamInitModel()
            val streamId = initStreamModel2?.getStreamId()
            val initStreamModel3 = fragment.streamInitModel()
            val simulcastEnabled = initStreamModel3?.getSimulcastEnabled()
            val initStreamModel4 = fragment.streamInitModel()
            creationLoggerImp.initStream(
                channelId, streamId, simulcastEnabled,
                initStreamModel4?.getMulticastEnabled()
            )
            val arguments = fragment.getArguments()
            creationLoggerImp.startSession(arguments?.getString("live_entry_source"))
        }
        fragment.forwardProgressUpdate(100, null)
        fragment.onStreamPrepared()
        // The display, RTC and layout changes depend on this transition returning true.
        val updatedStream = fragment.stateVMRef().updateStreamState(SegmentPositionDelegate.Streaming)
        if (updatedStream) {
            fragment.fragmentRef()?.setDisplayType(Utils.DisplayType.LIVE_GRID)
            fragment.fragmentRef()?.attachRtcClient(fragment.streamVMRef().getRtcClient())
            fragment.refreshLayout()
            fragment.setStreamActive(startStream = true)
        }
    }
}
