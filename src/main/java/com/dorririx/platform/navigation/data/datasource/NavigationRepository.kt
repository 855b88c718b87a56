/*
 * Supplies the PagingData flow for a navigation page. When the operator already holds PagingData,
 * that value is re-emitted in a one-shot flow instead of building a Pager. Otherwise a Pager over
 * NavigationPagingDataSource is cached in scope, so collectors share the loaded pages. Calling
 * getPagingData with reset true clears the held data first, which forces a fresh Pager.
 */
package com.dorririx.platform.navigation.data.datasource

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.navigation.data.util.NavigationPagingUtils
import com.dorririx.platform.navigation.presentation.util.NavigationPagingDataOperator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import stream.StreamConfig

abstract class NavigationRepository(
    private val scope: CoroutineScope,
    private val request: Request?,
    private val widgetDataSource: WidgetDataSource,
    private val navigationPagingDataExt: NavigationPagingDataOperator,
    private val navigationPagingUtils: NavigationPagingUtils,
    ) {

    private fun toPagingFlow(pagingData: PagingData<StreamConfig>) =
        flow { emit(pagingData) }

    private fun getPagingFlow(): Flow<PagingData<StreamConfig>> {
        return when {
            navigationPagingDataExt.pagingData != null -> {
                toPagingFlow(navigationPagingDataExt.pagingData!!)
            }
            else -> createPagerFlow()
        }
    }

    /**
     * Pages hold eight items and prefetch starts one item from the edge. The factory makes a new
     * source on each invalidation, each beginning from request.
     */
    private fun createPagerFlow(): Flow<PagingData<StreamConfig>> {
        return Pager(
            config = PagingConfig(pageSize = 8, prefetchDistance = 1),
            pagingSourceFactory = {
                NavigationPagingDataSource(request, widgetDataSource, navigationPagingUtils)
            }
        ).flow.cachedIn(scope)
    }

    fun getPagingData(reset: Boolean): Flow<PagingData<StreamConfig>> {
        if (reset)
            navigationPagingDataExt.pagingData = null
        return getPagingFlow()
    }
}
