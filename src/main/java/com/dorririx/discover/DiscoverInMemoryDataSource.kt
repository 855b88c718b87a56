/*
 * Builds the paged Discover feed for one URL through a DiscoverSourceFactory. A load-state stream
 * is switched to whichever source the factory currently exposes. The result bundles the list and
 * state with two lambdas that act on that current source.
 */
package com.dorririx.discover

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.dorririx.core.models.FeedItem

class DiscoverInMemoryDataSource(private val discoverUrl: String) {
    fun createPagedData(): DiscoverResult<PagedList<FeedItem>> {
        val sourceFactory = DiscoverSourceFactory(discoverUrl)
        // Pages hold 6 items, and the first load hints 18 (three pages). A new page is requested
        // within 6 items of the end. With no placeholders, the list grows as pages arrive.
        val pagedListConfig = PagedList.Config.Builder()
                .setPageSize(6)
                .setPrefetchDistance(6)
                .setInitialLoadSizeHint(18)
                .setEnablePlaceholders(false)
                .build()
        val pagedList = LivePagedListBuilder(sourceFactory, pagedListConfig).build()
        val state = Transformations.switchMap(sourceFactory.sourceLiveData(), StateMapper)
        return DiscoverResult(
                pagedList,
                state,
                {
                    // When e() returns null, nothing is retried.
                    sourceFactory.sourceLiveData().e()?.retry()
                },
                {
                    sourceFactory.sourceLiveData().e()?.d()
                }
        )
    }
}
