/*
 * Supplies the wishlist feed as a Pager whose pages come from WishlistPagingSource. Each call
 * builds a new Pager from the given or default sizes. Its factory lambda creates a fresh source,
 * sharing the same view model and header source, each time Paging invalidates or refreshes.
 */
package com.dorririx.buzz_ui_impl.paging

import androidx.paging.Pager
import androidx.paging.PagingConfig
import app.playback.PlaybackSession
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel

class WishlistPaginationProviderImpl(
    private val wishlistViewModel: WishlistViewModel,
    private val authHeaderProviderApi: HeaderSource,
) : FeedPagerProvider {

    private val defaultPageSize = 4
    private val defaultPrefetchDistance = 2

    override fun feedPager(
        feedPageSize: Int?,
        feedPrefetchDistance: Int?
    ): Pager<String, PlaybackSession> {

        // Null falls back per argument, so feedPager(10, null) gives page size 10 with prefetch
        // distance 2.
        val finalPageSize = feedPageSize ?: defaultPageSize
        val finalPrefetchDistance = feedPrefetchDistance ?: defaultPrefetchDistance

        return Pager(
            config = PagingConfig(
                pageSize = finalPageSize,
                prefetchDistance = finalPrefetchDistance
            ),
            pagingSourceFactory = {
                WishlistPagingSource(
                    wishlistViewModel = wishlistViewModel,
                    authHeaderProviderApi = authHeaderProviderApi
                )
            }
        )
    }
}
