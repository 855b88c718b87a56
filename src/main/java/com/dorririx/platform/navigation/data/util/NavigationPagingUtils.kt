package com.dorririx.platform.navigation.data.util

import androidx.paging.PagingSource
import com.dorririx.platform.base.data.models.Request
import feed.FeedPageResult

/**
 * Builds the keys of the neighbour pages from a loaded page: each pair holds the request of the
 * page (null where there is none) and the count of items beyond this page (0 at the end, else
 * unknown).
 */
open class NavigationPagingUtils {

    open suspend fun getPrevReq(request: Request?, widgetResponse: FeedPageResult): Pair<Request?, Int> =
        neighbour(request, widgetResponse.prevUri)

    open suspend fun getNextReq(request: Request?, widgetResponse: FeedPageResult): Pair<Request?, Int> =
        neighbour(request, widgetResponse.nextUri)

    private fun neighbour(request: Request?, uri: String?): Pair<Request?, Int> {
        if (uri.isNullOrEmpty()) return null to 0
        val next = if (request?.paginationDisabled == true) null else Request(uri = uri)
        return next to PagingSource.LoadResult.Page.COUNT_UNDEFINED
    }
}
