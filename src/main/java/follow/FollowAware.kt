package follow

import app.story2.FollowData
import stream.StreamConfig

/**
 * A paged item that shows a follow state: it gives a copy of itself with the follow states of
 * followData (by user id) applied.
 */
interface FollowAware<T : StreamConfig> {
    fun withFollowData(followData: Map<String, FollowData>): T
}
