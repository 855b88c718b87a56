/*
 * Loads one page of profile widgets per call. The start page goes through loadProfile with no url,
 * and later pages pass their key as the url to refreshProfile. On a Success result, the response
 * entries become PlaybackSession widgets through createWidget. The header widget is published only
 * on the start page, and the response's next value becomes the following key. Error results become
 * LoadResult.Error. load returns whatever the last emission of the flow produced.
 */
package com.dorririx.profile_impl.pagination

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.playback.PlaybackSession
import profile.ProfileRepository
import app.profile.ProfileBaseInitData
import app.state2.Result2

class ProfilePagingSource(
    private val profileViewModel: ProfileRepository,
    private val authHeaderProviderApi: HeaderSource,
    private val profileId: String?,
) : PagingSource<String, PlaybackSession>() {

    private val startValue = "start"
    private val profileIdParamKey = "uid"

    /**
     * Always null, so a refresh starts again from the first page instead of near the current
     * position.
     */
    override fun getRefreshKey(state: PagingState<String, PlaybackSession>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, PlaybackSession> {

        val url = params.key
        // Returned as is if the flow emits nothing: an empty page with no keys, which ends paging.
        var responseData: LoadResult<String, PlaybackSession> =
            LoadResult.Page(emptyList(), null, null)
        val headers = authHeaderProviderApi.fetchHeaders()
        val queryParams = mutableMapOf<String, String>()
        // The uid query parameter is added only when a profile id was given.
        profileId?.let {
            queryParams[profileIdParamKey] = it
        }
        // A null key or the literal start value counts as the first page. For example, the key
        // "start" calls loadProfile with a null url.
        val flow = if (!isStartPage(url)) {
            profileViewModel.refreshProfile(
                ProfileBaseInitData(
                    url,
                    headers,
                    queryParams
                )
            )
        } else {
            profileViewModel.loadProfile(
                ProfileBaseInitData(
                    null,
                    headers,
                    queryParams
                )
            )
        }
        // collect suspends until the flow completes. Each emission overwrites responseData, so
        // only the last one decides the result.
        flow.collect {
            when (it) {
                is Result2.Success -> {
                    responseData = withContext(Dispatchers.IO) {
                        val widgetListFromResponse = mutableListOf<PlaybackSession>()
                        val profileData = it.data?.data
                        val entryList = profileData?.entries
                        if (entryList != null) {
                            for (data in entryList) {
                                val widgetData = data.data
                                if (widgetData != null) {
                                    // An entry with no id or iid gets a generated one, and an
                                    // entry with null data is skipped.
                                    val widgetId = data.id ?: BuzzPlatformFactory.createPlatform().generateId()
                                    val iid = data.iid ?: BuzzPlatformFactory.createPlatform().generateId()
                                    val playbackSession = profileViewModel.createWidget(
                                        widgetId = widgetId,
                                        iid = iid,
                                        widgetModel = widgetData,
                                        layout = data.layout,
                                        header = data.header,
                                        cached = false
                                    )

                                    widgetListFromResponse.add(playbackSession)
                                }
                            }
                        }
                        if (isStartPage(params.key)) {
                            val headerData = profileData?.header
                            if (headerData != null) {
                                val widgetId = headerData.id
                                val widgetData = headerData.data
                                val iid = headerData.iid
                                val layout = headerData.layout
                                val header = headerData.header
                                // Unlike entries, the header widget gets no generated ids: it is
                                // dropped when id or iid is null or empty.
                                if (!widgetId.isNullOrEmpty() && widgetData != null && !iid.isNullOrEmpty()) {
                                    val playbackSession = profileViewModel.createWidget(
                                        widgetId = widgetId,
                                        iid = iid,
                                        widgetModel = widgetData,
                                        layout = layout,
                                        header = header,
                                        cached = false
                                    )
                                    // The header is published through widgetsState instead of
                                    // joining the page data.
                                    profileViewModel.widgetsState.value = playbackSession
                                }
                            }
                        }
                        val nextValue = profileData?.next
                        // A null or blank next value gives a null nextKey, which stops appending.
                        // Otherwise the value is the key, and so the url, for the next load.
                        val resp = LoadResult.Page(
                            data = widgetListFromResponse, prevKey = null,
                            nextKey = if (nextValue.isNullOrBlank()) null else nextValue
                        )
                        // Only the success path clears loadingState. The error branches leave it
                        // unchanged.
                        profileViewModel.loadingState.value = false
                        resp
                    }
                }
                is Result2.Error -> {
                    // The repository's exception is wrapped in a new Exception, so Paging reports
                    // a load failure.
                    responseData =
                        LoadResult.Error(
                            Exception(it.exception)
                        )
                }
                else -> {
                    // An emission that is neither Success nor Error also fails the load.
                    responseData = LoadResult.Error(
                        Exception(
                            "Unknown error"
                        )
                    )
                }
            }
        }
        return responseData
    }

    private fun isStartPage(queryUrl: String?): Boolean {
        return (queryUrl == null || queryUrl == startValue)
    }
}
