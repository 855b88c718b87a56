package trailerevents

import com.dorririx.platform.live.trailer.data.models.TrailerData

/**
 * A live card's trailer events: the page's TrailerListener hands them to the live logger's
 * session tracker.
 */
interface TrailerEventListener {
    fun onTrailerPlaybackChanged(trailer: TrailerData?, inPip: Boolean)

    fun onTrailerError(trailer: TrailerData?, errMsg: String?)

    fun onTrailerLoaded(trailer: TrailerData?)

    /** The trailer was skipped, by the viewer or when its countdown ran out ([skipReason]). */
    fun onTrailerSkipped(trailer: TrailerData?, skipReason: String)

    /** Whether the trailer played ([isTriggered]) or was passed over when the story came on. */
    fun onTrailerPlayback(trailer: TrailerData?, isTriggered: Boolean)
}
