/*
 * Builds one paged stream of creators and keeps it for the view model's lifetime. fetchResponse
 * creates the Pager on its first call, and cachedIn ties the loaded pages to viewModelScope so
 * that collectors restarted after a configuration change reuse them. Later calls return the same
 * flow whatever url they pass.
 */
package com.dorririx.homeImpl.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.dorririx.core.models.follow.CreatorsModel
import com.dorririx.homeImpl.follow.FollowCreatorsPagingSource

import kotlinx.coroutines.flow.Flow

class FollowCreatorsViewModel : ViewModel() {
    private var pagingFlow: Flow<PagingData<CreatorsModel>>? = null
    val followState = MutableLiveData<Pair<String, Boolean>>()

    companion object {
        const val maxPageSize = 8
    }

    /**
     * Only the first call's url is used. A different url on a later call still returns the cached
     * flow.
     */
    fun fetchResponse(url: String): Flow<PagingData<CreatorsModel>> {
        val lastResult = pagingFlow
        if (lastResult != null) {
            return lastResult
        }
        // The first load fetches 14 items, two pages of 7, and the next page is requested once
        // scrolling comes within 10 items of the loaded end. Each invalidation creates a new
        // paging source with the same captured url.
        val newResult: Flow<PagingData<CreatorsModel>> = Pager(
            config = PagingConfig(pageSize = 7, prefetchDistance = 10, initialLoadSize = 14),
            pagingSourceFactory = { FollowCreatorsPagingSource(url) }
        ).flow.cachedIn(viewModelScope)
        this.pagingFlow = newResult
        return newResult
    }
}
