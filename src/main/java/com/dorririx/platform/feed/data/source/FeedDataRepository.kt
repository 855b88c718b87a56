/*
 * Builds and caches a paged feed stream for one request, so repeated calls share a single Pager
 * flow cached in the given scope until a forced refresh discards it.
 */
package com.dorririx.platform.feed.data.source

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dorririx.platform.core.network.ServerResponseParser
import com.dorririx.platform.base.data.datasource.WidgetPagingDataSource
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.domain.data.models.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class FeedDataRepository constructor(
    private val scope: CoroutineScope,
    private val request: Request?,
    private val serverResponseParser: ServerResponseParser
) {

    /**
     * Null until the first getPagerData call, and then reused so every collector shares the loaded
     * pages.
     */
    private var pagingFlow: Flow<PagingData<FeedItem>>? = null
    private fun getPagerData(): Flow<PagingData<FeedItem>> {
        return pagingFlow ?: Pager(
            config = PagingConfig(
                pageSize = 8,
                prefetchDistance = 1
            ),
            pagingSourceFactory = { WidgetPagingDataSource(request, serverResponseParser, scope) }
        ).flow.cachedIn(scope).also { pagingFlow = it }
    }

    fun getPagingData(forceRefresh: Boolean): Flow<PagingData<FeedItem>> {
        if (forceRefresh) {
            // Clearing the cache makes getPagerData build a new Pager with fresh
            // WidgetPagingDataSource instances instead of replaying the old flow.
            pagingFlow = null
        }
        return getPagerData()
    }
}
