/*
 * Loads pages of remote items for Paging by sending a GET to the URL carried in a PagingRequest
 * and parsing the body with the supplied ResponseParser. The parsed prev and next URLs become the
 * keys of the neighbouring pages. A load without a key uses the initial request.
 */
package com.dorririx.creation.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlin.coroutines.cancellation.CancellationException
import com.dorririx.creation.fx.remote.FxRemoteItem
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.dorririx.reporting_impl.di.ReportingComponentHolder

class BasePagingDataSource<T : FxRemoteItem>(private val initRequest : PagingRequest, private val baseResponseParser: ResponseParser<T>) : PagingSource<PagingRequest, T>() {

    /**
     * Looked up lazily, so the reporting component is first fetched when a failure is logged.
     */
    private val crashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    override val jumpingSupported: Boolean get() = true

    override suspend fun load(params: LoadParams<PagingRequest>): LoadResult<PagingRequest, T> {
        return try {

            // A null key means a first load or a refresh.
            val pagingRequest = params.key ?: initRequest

            val remoteResponse = BaseRemoteNetworkUtils.asyncCallStringResponse(pagingRequest.url!!, requestMethod = "GET")

            val responseData = baseResponseParser.parse(remoteResponse)

            // An empty or null next URL ends the list: nextKey becomes null and itemsAfter becomes
            // 0, while a non-empty one leaves the count undefined.
            LoadResult.Page(
                responseData.dataList as List<T>,
                if (responseData.previousUrl.isNullOrEmpty()) null else PagingRequest(responseData.previousUrl),
                if (responseData.nextUrl.isNullOrEmpty()) null else PagingRequest(responseData.nextUrl),
                LoadResult.Page.COUNT_UNDEFINED,
                if (responseData.nextUrl.isNullOrEmpty()) 0 else LoadResult.Page.COUNT_UNDEFINED
            )
        } catch (exception: CancellationException) {
            // Cancellation is rethrown rather than returned as an error, so coroutine cancellation
            // still propagates and is never logged.
            throw exception
        } catch (exception: Exception) {
            // Every other failure is reported before being handed back to Paging, which shows it as a
            // load error.
            crashReportingManager.logException(exception)
            LoadResult.Error(exception)
        }
    }

    /**
     * Returning null makes every refresh restart from the initial request instead of near the
     * current position.
     */
    override fun getRefreshKey(state: PagingState<PagingRequest, T>): PagingRequest? {
        return null
    }
}
