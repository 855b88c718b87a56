/*
 * Declares builders for two Paging pagers keyed by String: one of the feed's PlaybackSession items
 * and one of a horizontal list widget's items, seeded from HorizontalListWidgetData.
 */
package com.dorririx.lib_buzz_api

import androidx.paging.Pager
import app.buzz.widget.HorizontalListWidgetData
import app.playback.PlaybackSession
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData

interface FeedPagerFactory {

    fun feedPager(
        feedPageSize: Int? = null,
        feedPrefetchDistance: Int? = null
    ): Pager<String, PlaybackSession>

    /**
     * initialWidgetData comes last and has no default, so callers that skip the size arguments
     * must pass it by name.
     */
    fun horizontalWidgetPager(
        widgetPageSize: Int? = null,
        widgetPrefetchDistance: Int? = null,
        initialWidgetData: HorizontalListWidgetData
    ): Pager<String, HorizontalListItemData>
}
