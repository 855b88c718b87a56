/*
 * Loads pages of StreamConfig items for Paging, keyed by Request. Each load fetches through
 * widgetDataSource, starting from initRequest when no key is given, and passes over empty pages
 * while the response still has a nextUri. NavigationPagingUtils turns the request and response
 * into previous and next keys and item counts. Any exception becomes LoadResult.Error, and only
 * NeedReportingException ones are logged first.
 */
package com.dorririx.platform.navigation.data.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.navigation.data.util.NavigationPagingUtils
import stream.StreamConfig

class NavigationPagingDataSource(
    private val initRequest: Request?,
    private val widgetDataSource: WidgetDataSource,
    private val navigationPagingUtils: NavigationPagingUtils,
) : PagingSource<Request, StreamConfig>() {

    private val crashReporter by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().crashReportingManager()
    }

    override val jumpingSupported: Boolean
        get() = true

    /**
     * With a null refresh key, a refresh loads with a null key and so restarts from initRequest.
     */
    override fun getRefreshKey(state: PagingState<Request, StreamConfig>): Request? = null

    override suspend fun load(params: LoadParams<Request>): LoadResult<Request, StreamConfig> {
        return try {
            val request = params.key ?: initRequest
            var config = widgetDataSource.getWidgetResponse(request)
            // Skip empty pages as long as the server points to a next one
            while (config.items.isEmpty() && config.nextUri != null) {
                config = widgetDataSource.getWidgetResponse(Request(config.nextUri))
            }
            // Each pair holds the key in first and the count for itemsBefore or itemsAfter in
            // second.
            val previousInfo = navigationPagingUtils.getPrevReq(request, config)
            val nextInfo = navigationPagingUtils.getNextReq(request, config)
            LoadResult.Page(
                data = config.items,
                prevKey = previousInfo.first,
                nextKey = nextInfo.first,
                itemsBefore = previousInfo.second,
                itemsAfter = nextInfo.second
            )
        } catch (e: Exception) {
            if (e is NeedReportingException) {
                crashReporter.logException(e)
            }
            LoadResult.Error(e)
        }
    }
}
