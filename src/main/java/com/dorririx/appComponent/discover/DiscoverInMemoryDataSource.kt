/*
 * Builds a LiveData paged list of discover items from a PagingStrategy for one URL. It packages
 * the list with a network-state stream and retry and refresh actions into a DiscoverListing. Each
 * call creates a fresh factory, so separate calls share no paging state.
 */
package com.dorririx.appComponent.discover

import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import listitems.ListItem

class DiscoverInMemoryDataSource(private val discoverUrl: String) {

    fun getDiscoverPagedData() : DiscoverListing<PagedList<ListItem>> {
        val sourceFactory = PagingStrategy(discoverUrl)
        // First load asks for about 18 items (three pages), later pages fetch 6 items each when
        // the user is within 6 items of the end, and with no placeholders the list grows only as
        // pages arrive.
        val discoverConfig = PagedList.Config.Builder()
                .setPageSize(6)
                .setPrefetchDistance(6)
                .setInitialLoadSizeHint(18)
                .setEnablePlaceholders(false)
                .build()
        val pagedList = LivePagedListBuilder(sourceFactory, discoverConfig)
                .build()
        // switchMap follows whichever source the factory currently exposes, so after refresh
        // invalidates it, state comes from the new source; retry and refresh do nothing while no
        // source exists yet.
        return DiscoverListing(
                livePagedList = pagedList,
                networkState = Transformations.switchMap(sourceFactory.getSourceLiveData()) { it.loadState },
                retry = { sourceFactory.getSourceLiveData().value?.retry() },
                refresh = { sourceFactory.getSourceLiveData().value?.invalidate() })
    }

    companion object
}
