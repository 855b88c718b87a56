/*
 * Routes first-frame callbacks to the BuzzVideoEvents singleton: the first frame starts its trace,
 * and playback stops it.
 */
package app.analytics

import trace.BuzzFirstFrameTrace

class VideoFrameTracker : BuzzFirstFrameTrace {
    override fun trackVideoPlayback() {
       BuzzVideoEvents.stopTrace()
    }

    override fun trackVideoFirstFrame() {
        BuzzVideoEvents.trackFirstFrame()
    }
}
