/*
 * Pages horizontal widget cards, using the next-page URL as the key: the first page comes from the
 * widget's initial data and later pages are fetched through the view model. Each load reports its
 * key to the playback listener, and an error result from the view model is reported there and
 * becomes a load error.
 */
package com.dorririx.lib_buzz_api.di

import app.analytics3.PlaybackListener
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.selrofen.dorririx.bff_models.buzz.JoinHorizontalCard
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.lib_buzz_api.data.view.HorizontalListItemData
import buzz.feed.BuzzFeedViewModel
import io.HorizontalFeedInitData
import buzz.mapper.toHorizontalListItemData
import app.state2.Result2
import app.buzz.widget.HorizontalListWidgetData

internal class HorizontalWidgetPagingSource(
    private val initialWidgetData: HorizontalListWidgetData,
    private val buzzUiViewModel: BuzzFeedViewModel,
    private val pagePerfEventHandler: PlaybackListener
) : PagingSource<String, HorizontalListItemData>() {

    /**
     * A null refresh key makes every refresh restart from the initial widget data.
     */
    override fun getRefreshKey(state: PagingState<String, HorizontalListItemData>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, HorizontalListItemData> {
        val nextPageKey = params.key
        // On the first load the key is null, so the listener is called with null.
        pagePerfEventHandler.onUrl(nextPageKey)
        // This empty final page is returned if the flow emits nothing.
        var pagedResponse: LoadResult<String, HorizontalListItemData> = LoadResult.Page(
            data = listOf(),
            prevKey = null,
            nextKey = null
        )
        // A blank next URL becomes a null next key, which tells the pager there are no more pages.
        if (nextPageKey == null) {
            // The first page is served from the widget's initial data
            pagedResponse = LoadResult.Page(
                data = initialWidgetData.horizontalCardList ?: listOf(),
                prevKey = null,
                nextKey = if (initialWidgetData.nextUrl.isNullOrBlank()) null else initialWidgetData.nextUrl
            )
        } else {
            // The request carries the next-page URL plus the current auth headers.
            val wd = HorizontalFeedInitData(nextPageKey, AuthTokenManager.getHeaders())
            val flow = buzzUiViewModel.loadHorizontalFeed(wd)
            // The flow is collected to its end, so if it emits several results only the last one
            // decides the returned page.
            flow.collect { result ->
                when (result) {
                    is Result2.Success -> {
                        val data = result.data?.data
                        // Only JoinHorizontalCard entries are kept and cards that map to null are
                        // skipped, so a page can be empty yet still have a next key.
                        val filtered = data?.entries?.filterIsInstance<JoinHorizontalCard>()
                        val list = filtered?.mapNotNull { it.toHorizontalListItemData() }

                        pagedResponse = LoadResult.Page(
                            data = list ?: listOf(),
                            prevKey = null,
                            nextKey = data?.next
                        )
                    }

                    is Result2.Error -> {
                        // A missing exception message is reported as an empty string.
                        pagePerfEventHandler.onError(result.exception?.message ?: "")
                        pagedResponse = LoadResult.Error(Exception(result.exception))
                    }

                    else -> pagedResponse = LoadResult.Error(Exception("Unknown error"))
                }
            }
        }
        return pagedResponse
    }
}
