/*
 * Loads creators page by page, using each server response's next value as the key for the
 * following page. A null key, on the first load or on refresh, falls back to initialUrl. Any
 * exception during fetching or parsing becomes a LoadResult.Error.
 */
package com.dorririx.homeImpl.follow

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.core.models.follow.CreatorsModel
import com.dorririx.homeImpl.model.FollowCreatorsFragmentResponseModel

class FollowCreatorsPagingSource(
    private val initialUrl: String,
) : PagingSource<String, CreatorsModel>() {

    override val keyReuseSupported = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, CreatorsModel> = try {
        val urlToUse = params.key ?: initialUrl
        val response = BaseRemoteDataSource.asyncGET(urlToUse, FollowCreatorsFragmentResponseModel::class)
                as FollowCreatorsFragmentResponseModel
        // A null data or list throws here, and the catch turns that into LoadResult.Error rather
        // than an empty page.
        val page = response.data?.list!!
        LoadResult.Page(
            data = page,
            prevKey = null,
            nextKey = response.data?.next,
        )
    } catch (e: Exception) {
        LoadResult.Error(e)
    }

    /**
     * Returning null makes every refresh restart from initialUrl instead of near the current
     * scroll position.
     */
    override fun getRefreshKey(state: PagingState<String, CreatorsModel>): String? = null
}
