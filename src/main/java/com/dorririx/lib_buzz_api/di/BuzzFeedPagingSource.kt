/*
 * Loads pages of PlaybackSession items for the Android paging library, keyed by a next-page URL
 * string. On the first load, if a source id is set and local widget data exists for it, that data
 * is returned without a network call, with START_PAGE as the next key. Otherwise the view model
 * supplies a flow of results. Each success becomes a page of widget models, with a header widget
 * added or emitted on the start page, and failures become LoadResult.Error. Each network load
 * reports progress to the listener and ends by emitting false on the refreshing flow.
 */
package com.dorririx.lib_buzz_api.di

import app.feed.model.ApiCallAnalytics
import android.net.Uri
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.lib_buzz_api.BuzzDataSource
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import io.BuzzTrendFeedInitData
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.analytics3.PlaybackListener
import app.state2.Result2
import buzz.feed.BuzzFeedViewModel
import app.playback.PlaybackSession

class BuzzFeedPagingSource(
    private val buzzUiViewModel: BuzzFeedViewModel,
    private val pagePerfEventHandler: PlaybackListener,
    private val localWidgetHandler: BuzzDataSource
) :
    PagingSource<String, PlaybackSession>() {
    /**
     * Returning null makes every refresh start again with a null key, so a refresh goes through
     * the local-data check again.
     */
    override fun getRefreshKey(state: PagingState<String, PlaybackSession>): String? = null

    override suspend fun load(params: LoadParams<String>): LoadResult<String, PlaybackSession> {
        pagePerfEventHandler.onComplete()

        val nextPageUrl: String? = params.key
        // This empty page with no next key is what gets returned if the flow is null or completes
        // without emitting.
        var loadResult: LoadResult<String, PlaybackSession> =
            LoadResult.Page(data = emptyList(), nextKey = null, prevKey = null)

        pagePerfEventHandler.onUrl(nextPageUrl)

        val sourceName = buzzUiViewModel.sourceId
        // Local data is only tried for a null key. Its next key is START_PAGE, so the following
        // load still fetches the first network page and appends it after the local items.
        if (sourceName != null && nextPageUrl == null) {
            val localWidgetData = localWidgetHandler.loadLocalWidgetData(sourceName)
            if (localWidgetData != null) {
                buzzUiViewModel.observeHeaderWidget()
                    .emit(localWidgetHandler.loadLocalConfig())
                buzzUiViewModel.observeRefreshing().emit(false)

                loadResult = LoadResult.Page(
                    data = localWidgetData,
                    prevKey = null,
                    nextKey = START_PAGE
                )

                return loadResult
            }
        }


        // A null or START_PAGE key loads the feed from the configured source. Any other key is a
        // server-provided next URL and is passed directly as the endpoint.
        val flow = when (!isStartPage(nextPageUrl)) {
            true -> {
                buzzUiViewModel.refreshTrendFeed(
                    BuzzTrendFeedInitData(
                        urlEndPoint = nextPageUrl,
                        trendId = null,
                        headers = AuthTokenManager.getHeaders(),
                        queryParams = null
                    )
                )
            }

            false -> {
                buzzUiViewModel.loadTrendFeed(
                    BuzzTrendFeedInitData(
                        urlEndPoint = getFeedUrl(),
                        trendId = getTrendsUrl(),
                        headers = AuthTokenManager.getHeaders(),
                        queryParams = buzzUiViewModel.headers
                    )
                )
            }
        }

        // loadResult is overwritten on every emission, so if the flow emits several times, the
        // last result is returned.
        flow?.collect { apiResponse ->
            pagePerfEventHandler.onPrepared()
            loadResult = when (apiResponse) {
                is Result2.Success -> {
                    buzzUiViewModel.observeApiCallAnalytics().value = ApiCallAnalytics(
                        "success",
                        System.currentTimeMillis() - buzzUiViewModel.getLastUpdated()
                    )
                    // Widget models are built on the IO dispatcher, and the page built here
                    // becomes the result of this branch.
                    withContext(Dispatchers.IO) {

                        val widgets: ArrayList<PlaybackSession> = ArrayList()

                        // The entry fields are split into parallel lists of the same length and
                        // read back by index, so entry i keeps its own layout, header, data and
                        // ids.
                        val length = apiResponse.data?.data?.entries?.size ?: 0
                        val layoutTypes = apiResponse.data?.data?.entries?.map { it.layout }
                        val headers =
                            apiResponse.data?.data?.entries?.map { it.header }
                        val data = apiResponse.data?.data?.entries?.map { it.data }
                        val ids = apiResponse.data?.data?.entries?.map { it.id }
                        val iids = apiResponse.data?.data?.entries?.map { it.iid }
                        val cached: Boolean? = apiResponse.data?.cached

                        for (currIndex in 0 until length) {

                            val layoutTypeStr =
                                layoutTypes?.getOrNull(currIndex)
                            val headerData =
                                headers?.getOrNull(currIndex)
                            // An entry with null data is skipped. Missing ids get a random UUID,
                            // so such items get new ids on every load.
                            val widgetData =
                                data?.getOrNull(currIndex) ?: continue
                            val widgetId =
                                ids?.getOrNull(currIndex) ?: UUID.randomUUID()
                                    .toString()
                            val widgetIId =
                                iids?.getOrNull(currIndex) ?: UUID.randomUUID()
                                    .toString()

                            widgets.add(
                                buzzUiViewModel.createWidgetModel(
                                    widgetId = widgetId,
                                    iid = widgetIId,
                                    widgetModel = widgetData,
                                    layout = layoutTypeStr,
                                    header = headerData,
                                    cached = cached
                                )
                            )
                        }

                        // The header is handled only on the first network page, whether the key
                        // was null or START_PAGE.
                        if (isStartPage(params.key)) {
                            apiResponse.data
                                ?.data
                                ?.header
                                ?.let { header ->
                                    val widId = header.id?.takeIf { it.isNotEmpty() } ?: return@let
                                    val widData = header.data ?: return@let
                                    val widIId = header.iid?.takeIf { it.isNotEmpty() } ?: return@let

                                    val headerLayout = header.layout
                                    val headerHeader = header.header
                                    val headerData = buzzUiViewModel.createWidgetModel(
                                        widgetId = widId,
                                        iid = widIId,
                                        widgetModel = widData,
                                        layout = headerLayout,
                                        header = headerHeader,
                                        cached = cached
                                    )

                                    // The header is put at position 0 only while the toolbar title is not
                                    // enabled, but it is always emitted to the header widget flow.
                                    if (buzzUiViewModel.isToolbarTitleEnabled() != true) {
                                        widgets.add(
                                            0,
                                            headerData
                                        )
                                    }
                                    buzzUiViewModel.observeHeaderWidget()
                                        .emit(headerData)
                                }
                        }
                        // A null or blank next link becomes a null next key, which ends appending.
                        val rawNextPage: String? = apiResponse.data?.data?.next
                        val nextPageUrl: String? =
                            if (rawNextPage.isNullOrBlank()) null else rawNextPage

                        return@withContext LoadResult.Page(
                            data = widgets,
                            nextKey = nextPageUrl,
                            prevKey = null
                        )
                    }
                }

                is Result2.Error -> {
                    // Elapsed time since the last update is measured with the platform clock here,
                    // but with System.currentTimeMillis in the success branch.
                    buzzUiViewModel.observeApiCallAnalytics().value = ApiCallAnalytics(
                        "failure",
                        BuzzPlatformFactory.createPlatform()
                            .getCurrentTimeMillis() - buzzUiViewModel.getLastUpdated()
                    )
                    // An empty string is reported when the exception or its message is null.
                    pagePerfEventHandler.onError(apiResponse.exception?.message ?: "")
                    LoadResult.Error(Exception(apiResponse.exception))
                }

                else -> {
                    // Any other Result2 state is reported to paging as a generic error.
                    LoadResult.Error(Exception("Unknown error"))
                }
            }

        }
        // The refreshing flow gets false after collection ends, whether the load succeeded or
        // failed.
        buzzUiViewModel.observeRefreshing().emit(false)
        return loadResult
    }

    /**
     * Relative paths parse too. For example, "/profile/section/42" has the segments profile,
     * section and 42, so the result is "42".
     */
    private fun getLastPathSegment(url: String): String? {
        val pathSegments = Uri.parse(url).pathSegments
        return if (pathSegments.isNotEmpty()) pathSegments.last() else null
    }

    /**
     * The view model's postId is sent as the trend id only when the source contains "trends".
     */
    private fun getTrendsUrl(): String? {
        return if (buzzUiViewModel.getSource()?.contains("trends") == true)
            buzzUiViewModel.postId
        else
            null
    }

    /**
     * A source containing "profile/section" maps to the account section endpoint. For example,
     * "/profile/section/42" gives "/account/v1/profile/section/42". Any other source, or none,
     * uses the default feed path.
     */
    private fun getFeedUrl(): String {
        val source = buzzUiViewModel.getSource()
        return if (source != null && source.contains("profile/section"))
            "/account/v1/profile/section/${getLastPathSegment(source)}"
        else
            "/buzz/consumption/v1/feed"
    }

    private fun isStartPage(url: String?): Boolean {
        return url == null || url == START_PAGE
    }

}

/**
 * This sentinel key marks the first network page, which comes after locally loaded data.
 * isStartPage treats it the same as null.
 */
const val START_PAGE = "start"
