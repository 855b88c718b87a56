/*
 * Loads feed items page by page for the Paging library, using Request objects built from server
 * cursors as keys. Each load fetches raw data from FeedRemoteSource, parses it with the injected
 * parser, and turns the response's cursors into the previous and next keys.
 */
package com.dorririx.platform.base.data.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.common.response.ServerResponseParser
import com.dorririx.platform.feed.data.source.FeedRemoteSource
import com.dorririx.platform.feed.domain.data.models.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.cancellation.CancellationException

class WidgetPagingDataSource(
    private val request: Request?,
    private val serverResponseParser: ServerResponseParser,
    private val scope: CoroutineScope
) : PagingSource<Request, FeedItem>() {

    override suspend fun load(params: LoadParams<Request>): LoadResult<Request, FeedItem> {
        return try {
            // The first load has no key, so it starts from the constructor request.
            val nextPageRequest = params.key ?: request
            val serverResponse = FeedRemoteSource.fetch(
                 nextPageRequest,
                scope
            )!!
            // A null fetch or parse result throws NullPointerException, which the generic catch
            // turns into LoadResult.Error.
            val response = serverResponseParser.parse(nextPageRequest, serverResponse)!!
            // A missing or empty cursor gives a null key, which ends paging in that direction. For
            // example, nextCursor "" gives nextKey null and itemsAfter 0.
            LoadResult.Page(
                data = response.items,
                prevKey = response.prevCursor?.takeIf { it.isNotEmpty() }?.let { Request(it) },
                nextKey = response.nextCursor?.takeIf { it.isNotEmpty() }?.let { Request(it) },
                itemsBefore = LoadResult.Page.COUNT_UNDEFINED,
                itemsAfter = if (response.nextCursor.isNullOrEmpty()) 0 else LoadResult.Page.COUNT_UNDEFINED
            )
        } catch (ex: CancellationException) {
            // Cancellation is rethrown so the paging coroutine stops instead of reporting it as a
            // load error.
            throw ex
        } catch (ex: Exception) {
            ErrorLogger.logException(ex)
            LoadResult.Error(ex)
        }

    }

    override fun getRefreshKey(state: PagingState<Request, FeedItem>): Request? {
        // A refresh starts again from the constructor request.
        return null
    }
}
