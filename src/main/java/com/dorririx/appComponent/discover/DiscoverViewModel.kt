/*
 * Gives the UI the discover feed by switch-mapping a Listing, set once at construction, into its
 * paged list and network state. retry and refresh forward to that Listing's lambdas and do nothing
 * while no Listing is set.
 */
package com.dorririx.appComponent.discover

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.PagedList
import com.dorririx.appComponent.bottom_navigation.BottomNavigationUrls
import com.dorririx.core.util.DeepLinkPair
import items.ListItem

class DiscoverViewModel : ViewModel() {

    /**
     * Falls back to the built-in home path when no home URL is configured: null gives
     * "/v2/discover/home", which is then versioned with "v2".
     */
    private val homeUrl = DeepLinkPair.getUrlWithAPIVersion(BottomNavigationUrls.getHomeUrl() ?:"/v2/discover/home", "v2")
    private val sourceLiveData = MutableLiveData<Listing<PagedList<ListItem>>>()
    private val dataSource = DiscoverInMemoryDataSource(homeUrl)

    val typedObjectList: LiveData<PagedList<ListItem>> = Transformations.switchMap(sourceLiveData) { it.pagedList }
    val networkState: LiveData<NetworkState> = Transformations.switchMap(sourceLiveData) { it.networkState }

    init {
        sourceLiveData.value = dataSource.getDiscoverPagedData()
    }

    fun retry() {
        sourceLiveData.value?.retry?.invoke()
    }

    fun refresh() {
        sourceLiveData.value?.refresh?.invoke()
    }
}
