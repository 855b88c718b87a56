/*
 * Builds the paged creator stream once per view model and keeps it with cachedIn, so loaded pages
 * outlive collector restarts until viewModelScope ends. Only the first call's url is used, and
 * later calls return the same flow whatever url they pass.
 */
package com.dorririx.appComponent.followcreators.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import kotlinx.coroutines.flow.Flow

class FollowCreatorsViewModel : ViewModel() {
    private var flow: Flow<PagingData<CreatorsModel>>? = null
    val followState = MutableLiveData<Pair<String, Boolean>>()
    fun fetchResponse(url: String): Flow<PagingData<CreatorsModel>> {
        if (flow == null) {
            // With LIMIT 8, pages ask for 7 items, the first load asks for 14, and the next load
            // starts 10 items before the end.
            flow = Pager(PagingConfig(
                pageSize = LIMIT - 1,
                prefetchDistance = 10,
                initialLoadSize = 14)) {
                com.dorririx.appComponent.followcreators.data.FollowCreatorsPagingSource(url)
            }.flow.cachedIn(viewModelScope)
        }
        return flow!!
    }

    companion object {
        const val LIMIT = 8
    }
}
