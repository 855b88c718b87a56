package trace

/**
 * The trace of a feed video's first frame: trackVideoFirstFrame starts it and trackVideoPlayback
 * ends it.
 */
interface BuzzFirstFrameTrace {
    fun trackVideoFirstFrame()

    fun trackVideoPlayback()
}
