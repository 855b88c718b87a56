/*
 * Builds Paging 3 pagers for the main feed and for horizontal widgets, filling unset page sizes
 * and prefetch distances with defaults and handing each paging source the shared view model and
 * playback listener.
 */
package com.dorririx.lib_buzz_api.di

import app.analytics3.PlaybackListener
import androidx.paging.Pager
import androidx.paging.PagingConfig
import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_api.FeedPagerFactory
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData
import buzz.feed.BuzzFeedViewModel
import app.playback.PlaybackSession
import app.buzz.widget.HorizontalListWidgetData

internal class BuzzPaginationProviderImpl(
    private val buzzUiViewModel: BuzzFeedViewModel,
    private val pagePerfEventHandler: PlaybackListener,
    private val localWidgetHandler: BuzzDataSource
) : FeedPagerFactory {

    override fun feedPager(feedPageSize: Int?, feedPrefetchDistance: Int?): Pager<String, PlaybackSession> {
        // A null argument falls back to its default, so feedPager(null, 5) loads three sessions
        // per page and prefetches five ahead.
        val config = PagingConfig(
            pageSize = feedPageSize ?: 3,
            prefetchDistance = feedPrefetchDistance ?: 2
        )
        // The lambda builds a fresh paging source whenever the pager needs one, because an
        // invalidated paging source cannot be reused.
        return Pager(
            config = config,
            pagingSourceFactory = { BuzzFeedPagingSource(buzzUiViewModel, pagePerfEventHandler, localWidgetHandler) }
        )
    }

    override fun horizontalWidgetPager(
        widgetPageSize: Int?,
        widgetPrefetchDistance: Int?,
        initialWidgetData: HorizontalListWidgetData
    ): Pager<String, HorizontalListItemData> {

        // Widgets default to single-item pages with a prefetch distance of two.
        val config = PagingConfig(
            pageSize = widgetPageSize ?: 1,
            prefetchDistance = widgetPrefetchDistance ?: 2
        )
        return Pager(
            config = config,
            pagingSourceFactory = { HorizontalWidgetPagingSource(initialWidgetData, buzzUiViewModel, pagePerfEventHandler) }
        )
    }
}
