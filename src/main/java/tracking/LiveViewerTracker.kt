package tracking

/**
 * Whether the viewer is in a live stream now: the live story's controller reports the viewer's
 * join and leave.
 */
object LiveViewerTracker {

    var isWatching: Boolean = false
        private set

    fun onUserJoined() {
        isWatching = true
    }

    fun onUserLeft() {
        isWatching = false
    }
}
