/*
 * Exposes a Flow of paged items. Each time Paging asks for a source, it gets a new
 * BasePagingDataSource built from the same initial request and parser.
 */
package com.dorririx.creation.paging

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.dorririx.creation.fx.remote.FxRemoteItem
import kotlinx.coroutines.flow.Flow

class PagingDataRepository<T: FxRemoteItem>(private val initRequest: PagingRequest, private val baseResponseParser: ResponseParser<T>) {
    /**
     * A null pageSize falls back to one item per page, and a null prefetchDistance falls back to
     * 6.
     */
    fun getPageData(pageSize: Int?, prefetchDistance: Int?): Flow<PagingData<T>> {
        return Pager(
                config = PagingConfig(pageSize = pageSize ?: 1, prefetchDistance = prefetchDistance ?: 6),
                pagingSourceFactory = {
                    BasePagingDataSource(initRequest, baseResponseParser)
                }
        ).flow
    }
}
