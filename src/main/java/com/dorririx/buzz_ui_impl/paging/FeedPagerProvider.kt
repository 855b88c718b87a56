/*
 * Contract for building a String-keyed Pager of PlaybackSession items, with optional page-size
 * overrides.
 */
package com.dorririx.buzz_ui_impl.paging

import androidx.paging.Pager
import app.playback.PlaybackSession

interface FeedPagerProvider {
    fun feedPager(
        feedPageSize: Int? = null,
        feedPrefetchDistance: Int? = null
    ): Pager<String, PlaybackSession>
}
