/*
 * Loads creator pages where each key is a page URL. The first load uses initialUrl, the response's
 * nextLink becomes the next key, and a null nextLink ends the list.
 */
package com.dorririx.appComponent.followcreators.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import com.dorririx.common.network.BaseRemoteDataSource

class FollowCreatorsPagingSource(private val initialUrl: String): PagingSource<String, CreatorsModel>() {

    /**
     * Lets the same URL key be loaded again without Paging rejecting it.
     */
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, CreatorsModel> {
        return try {
            val url = params.key ?: initialUrl
            val dataItems = BaseRemoteDataSource.fetchData(url, FollowCreatorsResponse::class)
            // A missing page or content throws here, and the catch below turns it into
            // LoadResult.Error. prevKey is null, so paging only moves forward.
            LoadResult.Page(
                data = dataItems.page?.content!!,
                prevKey = null,
                nextKey = dataItems.page.nextLink
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * A null refresh key makes a refresh start again from initialUrl.
     */
    override fun getRefreshKey(state: PagingState<String, CreatorsModel>): String? = null
}
