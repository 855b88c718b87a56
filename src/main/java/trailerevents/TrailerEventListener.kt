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
}
