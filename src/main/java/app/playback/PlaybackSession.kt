package app.playback

/**
 * Implementers must provide visibility, lifecycle and volume members plus sessionId.
 */
interface PlaybackSession : VisibilityControl, PlaybackLifecycleOwner, VolumeControl {

    fun getSessionId(): String
}
