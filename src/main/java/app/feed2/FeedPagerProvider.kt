/*
 * Opens a profile and supplies a Pager of PlaybackSession items keyed by String.
 */
package app.feed2

import androidx.paging.Pager
import app.playback.PlaybackSession

interface FeedPagerProvider {
    fun openProfile(profileId: String?)

    fun feedPager(
        feedPageSize: Int? = null,
        feedPrefetchDistance: Int? = null
    ): Pager<String, PlaybackSession>
}
