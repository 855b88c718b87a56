/*
 * Pages the items of one horizontal explore section, appending only, since every page has a null
 * previous key. The first load (null key) makes no repository call and returns the items supplied
 * at construction. It hands back initialReq as the next key only when that request carries a
 * non-empty nextKey. Later loads fetch from ExploreRepository and derive the next key from the
 * returned string, and any exception becomes LoadResult.Error.
 */
package com.dorririx.platform.explore

import android.net.Uri
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorririx.core.extentions.queryParameterMap
import so.ExploreRequest
import so.ExploreSectionItem
import uo.ExploreRepository

class ExploreSectionHorizontalPagingSource(
    private val initialReq: ExploreRequest?,
    private val initialData: List<ExploreSectionItem>?,
    private val exploreRepository: ExploreRepository
) : PagingSource<ExploreRequest, ExploreSectionItem>() {
    /**
     * Returning true lets Paging accept a key equal to an earlier one without treating the reuse
     * as an error.
     */
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<ExploreRequest>): LoadResult<ExploreRequest, ExploreSectionItem> {
        var key: ExploreRequest? = null
        return try {
            if (params.key == null) {
                // A null initialData gives an empty first page rather than an error.
                val initialItem = initialData?.toList() ?: emptyList<ExploreSectionItem>()
                if (!initialReq?.nextKey.isNullOrEmpty()) {
                    key = initialReq
                }
                // Items after stay undefined while a next page is known
                return LoadResult.Page(
                    initialItem, null, key, 0,
                    if (!initialReq?.nextKey.isNullOrEmpty()) Int.MIN_VALUE else 0
                )
            }

            // Cannot be null here because the null-key case has already returned.
            val loadKey = params.key!!
            val explorePageData = exploreRepository.getHorizontalItemsAndNext(loadKey)
            val scKey = explorePageData.second
            LoadResult.Page(explorePageData.first, null,
                if (!scKey.isNullOrEmpty()) {
                    // The returned string becomes the new nextKey and, parsed as a Uri, supplies
                    // the query-parameter map, while the other fields are copied from the current
                    // key.
                    ExploreRequest(
                        loadKey.id, scKey, loadKey.enabled, loadKey.type,
                        loadKey.params, loadKey.title, Uri.parse(scKey).queryParameterMap()
                    )
                } else {
                    null
                }, 0,
                if (!scKey.isNullOrEmpty()) Int.MIN_VALUE else 0
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * With a null refresh key, a refresh goes back through the null-key branch and shows
     * initialData again without calling the repository.
     */
    override fun getRefreshKey(state: PagingState<ExploreRequest, ExploreSectionItem>) = null

}
