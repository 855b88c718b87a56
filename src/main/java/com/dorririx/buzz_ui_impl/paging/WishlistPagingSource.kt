/*
 * Loads wishlist pages for Paging 3 by turning view-model flows of Result2 responses into
 * LoadResult pages. A null or "start" key reads the first page through observeWishlist. Any other
 * key is passed as the endpoint to fetchWishlist, and each response's next link becomes the
 * following key. The first page also sets the view model's columnCount and selectedItem from the
 * response header, so the view model is both the data source and where those side results land.
 */
package com.dorririx.buzz_ui_impl.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.playback.PlaybackSession
import app.state2.Result2
import com.dorririx.buzz_ui_api.provider.HeaderSource
import com.dorririx.buzz_ui_impl.viewModel.WishlistViewModel
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import io.BaseInitData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WishlistPagingSource(
    private val wishlistViewModel: WishlistViewModel,
    private val authHeaderProviderApi: HeaderSource
) : PagingSource<String, PlaybackSession>() {
    private val startUrl = "start"

    /**
     * Both null (Paging's initial key) and the "start" sentinel select the first-page path.
     */
    private fun isStartUrl(url: String?) = url == null || url == startUrl
    /**
     * Returning null makes every refresh restart from the first page, not from the scroll
     * position.
     */
    override fun getRefreshKey(state: PagingState<String, PlaybackSession>): String? {
        return null
    }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, PlaybackSession> {
        val url  = params.key
        // This is the result if the flow completes without emitting: an empty page with no keys,
        // which ends loading.
        var result: LoadResult<String, PlaybackSession> = LoadResult.Page(emptyList(), null, null)
        // Headers are fetched once per load and sent with either request.
        val headers = authHeaderProviderApi.fetchHeaders()
        val flow = if(!isStartUrl(url)) {
            wishlistViewModel.fetchWishlist(
                baseInitData = BaseInitData(
                    urlEndPoint = url,
                    headers = headers
                )
            )
        } else {
            wishlistViewModel.observeWishlist(
                baseInitData = BaseInitData(
                    urlEndPoint = null,
                    headers = headers
                )
            )
        }

        // collect returns only when the flow completes; each emission overwrites result, so the
        // last one is what load returns.
        flow.collect { restResult ->
            result = when (restResult) {
                is Result2.Success -> {
                    withContext(Dispatchers.IO) {
                        val response = restResult.data

                        val starterUrlsData = response?.data
                        val isCache = false
                        val feedList = ArrayList<PlaybackSession>()
                        starterUrlsData?.entries?.apply {
                            // Entries lacking data are skipped; a missing id or iid is replaced by
                            // a generated one.
                            forEach { entry ->
                                val config =
                                    entry.data ?: return@forEach
                                feedList.add(
                                    wishlistViewModel.buildWidgetItem(
                                        widgetId = entry.id ?: BuzzPlatformFactory.createPlatform().generateId(),
                                        iid = entry.iid ?: BuzzPlatformFactory.createPlatform().generateId(),
                                        widgetModel = config,
                                        layout = entry.layout,
                                        header = entry.header,
                                        cached = isCache
                                    ))
                            }
                        }
                        // The header is read only on the first page and is not added to the list.
                        // It sets columnCount and selectedItem.
                        if(isStartUrl(url)) {
                            starterUrlsData?.header?.apply {
                                val id = id
                                val config = data
                                val iid = iid
                                // Any missing part leaves the header unbuilt and columnCount and
                                // selectedItem untouched.
                                if(id.isNullOrEmpty() || config == null || iid.isNullOrEmpty()) return@apply

                                wishlistViewModel.buildWidgetItem(
                                    widgetId = id,
                                    iid = iid,
                                    widgetModel = config,
                                    layout = layout,
                                    header = header,
                                    cached = isCache
                                ).apply {
                                    // rowSize may be null, which is written through as is.
                                    wishlistViewModel.columnCount.value =response?.data?.extras?.rowSize
                                    wishlistViewModel.selectedItem.value = this
                                }
                            }

                        }
                        // A null or blank next link yields nextKey null, so Paging stops appending
                        // after this page.
                        LoadResult.Page(
                            data = feedList,
                            prevKey = null, // We don't support backward pagination
                            nextKey = starterUrlsData?.next?.takeIf { it.isNotBlank() }
                        )
                    }

                }
                is Result2.Error -> LoadResult.Error(Exception(restResult.exception))
                else -> LoadResult.Error(Exception("Unknown error"))
            }
        }

        return  result
    }
}
