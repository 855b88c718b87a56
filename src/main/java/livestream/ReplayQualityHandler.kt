package livestream

/** A stream whose playback quality can be changed: whether it plays, and which stream it shows. */
interface ReplayQualityHandler {
    fun isPlaybackActive(): Boolean

    fun stopPlayback()

    fun getCurrentStreamId(): String?
}
