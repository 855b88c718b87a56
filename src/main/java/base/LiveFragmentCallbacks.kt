package base

/**
 * What a live page (LivePageFragment) does for the streams it shows: lock the screen's
 * orientation to the stream's, keep the replay likes it sends later, open a stream's own link and
 * say whether an overlay covers it.
 */
interface LiveFragmentCallbacks {
    fun updateOrientationLock(isPortrait: Boolean)

    /** The replay left the screen: its likes are sent. */
    fun onReplayReset()

    fun onReplayLiked(streamId: String?)

    fun onIdleEvent()

    fun isOverlayVisible(): Boolean

    fun openStreamUrl(streamUrl: String)
}
