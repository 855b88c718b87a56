/*
 * Logs stream initialisation and session start when a logger exists, then reports progress 100 and
 * finishes the stream.
 */
package com.dorririx.creation.features.liveStream

private fun StreamCameraFragment.beginStreamingOnStarted() {
    // A null logger skips only the logging, and a null init model passes nulls for every id and
    // flag.
    getCreationStreamVM().logger?.run {
        val model = getStreamInitModel()
        initStream(
            channelId = model?.channelId,
            streamId = model?.streamId,
            simulcastEnabled = model?.simulcastEnabled,
            multicastEnabled = model?.multicastEnabled
        )
        startSession(entrySource = arguments?.getString("live_entry_source"))
    }
    showProgressBridge(progress = 100, null)
    finishStreamFromFragment()
}
