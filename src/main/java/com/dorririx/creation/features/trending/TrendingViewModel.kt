/*
 * Supplies the paged trending-tag stream. The repository is built lazily on first use with the
 * request path and response parser. Its pages are cached in the view model scope, then each
 * TrendingModel is wrapped in a CategoryItem.
 */
package com.dorririx.creation.features.trending

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.dorririx.creation.paging.PagingDataRepository
import com.dorririx.creation.paging.PagingRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import vh.CategoryItem

class TrendingViewModel : ViewModel() {

    private val trendingDataRepository: PagingDataRepository<TrendingModel> by lazy {
        PagingDataRepository(PagingRequest("/v1/creation/trendingTags"), TrendingResponseParser())
    }

    fun getTrendingData(): Flow<PagingData<CategoryItem>> =
        trendingDataRepository.getPageData(1,10).cachedIn(viewModelScope).map {
            it.map {
                model -> CategoryItem(
                139, model, model.hashTagInfo.id)
            }
        }
}
