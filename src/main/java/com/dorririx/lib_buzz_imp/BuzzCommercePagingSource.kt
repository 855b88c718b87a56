/*
 * Loads pages of commerce product view data for a widget, moving forward only and keyed by string
 * cursors. The first page is built from the widget data already in hand. Later pages are fetched
 * through the view model using the previous page's next cursor plus auth headers. On both paths,
 * product entries' parent ids are checked against the view model's wishlist filter, so each mapped
 * item carries a wishlisted flag.
 */
package com.dorririx.lib_buzz_imp

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.state2.Result2
import buzz.feed.BuzzFeedViewModel
import buzz.mapper.fromCommerceDetails
import com.selrofen.dorririx.bff_models.buzz.CommerceDataModel
import com.selrofen.dorririx.bff_models.buzz.ProductDetailsModel
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import io.CommerceEntriesInitData

class BuzzCommercePagingSource(
    private val initialWidgetData: CommerceDataModel,
    private val viewModel: BuzzFeedViewModel
) : PagingSource<String, ProductViewData>() {

    /**
     * Maps every given id to whether filterProducts returned it. For example, ids [a, b] with [b]
     * returned give {a=false, b=true}.
     */
    private suspend fun getWishlistedProductsMap(productIdList: List<String>) =
        viewModel.filterProducts(productIdList).let { wishlistedProductIds ->
            productIdList.associateWith { id -> wishlistedProductIds.contains(id) }
        }

    override suspend fun load(params: LoadParams<String>): LoadResult<String, ProductViewData> {
        val dataKey = params.key

        // This empty end-of-list page is returned if the fetch flow emits nothing.
        var result: LoadResult<String, ProductViewData> = LoadResult.Page(
            data = emptyList(),
            prevKey = null,
            nextKey = null
        )

        // A null key means the first page, built from the initial widget data.
        if (dataKey == null) {
            // Only product entries with a non-null parent id are sent to the wishlist check.
            val wishlistMap = initialWidgetData.entries?.mapNotNull {
                if (it is ProductDetailsModel) {
                    it.parentProductId
                } else null
            }?.let { productIdList ->
                getWishlistedProductsMap(productIdList)
            }
            // Entries that fromCommerceDetails maps to null are dropped, so the page can be
            // shorter than entries. Non-product entries get isWishListed false.
            val data = initialWidgetData.entries?.mapNotNull { entry ->
                fromCommerceDetails(
                    commerceDetails = entry,
                    isWishListed = if (wishlistMap != null) {
                        (entry as? ProductDetailsModel)?.parentProductId?.let { prodId ->
                            wishlistMap.getOrDefault(
                                prodId,
                                false
                            ) } ?: false
                    } else {
                        null
                    }
                )
            } ?: emptyList()
            // A blank or missing next cursor ends paging, because Paging treats a null nextKey as
            // no more pages.
            result = LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = initialWidgetData.next?.takeIf { it.isNotBlank() }
            )
        } else {
            // collect runs until the flow completes, and each emission overwrites result, so the
            // last emission decides what load returns.
            viewModel.loadCommerceEntries(
                CommerceEntriesInitData(
                    dataKey,
                    AuthTokenManager.getHeaders()
                )
            ).collect { commerceResponse ->
                if (commerceResponse is Result2.Success) {

                    val wishlistMap = commerceResponse.data?.data?.entries?.mapNotNull {
                        if (it is ProductDetailsModel) {
                            it.parentProductId
                        } else null
                    }?.let { productIdList ->
                        getWishlistedProductsMap(productIdList)
                    }
                    val data = commerceResponse.data?.data?.entries?.mapNotNull { entry ->
                        fromCommerceDetails(
                            commerceDetails = entry,
                            isWishListed = if (wishlistMap != null) {
                                (entry as? ProductDetailsModel)?.parentProductId?.let { prodId ->
                                    wishlistMap.getOrDefault(
                                        prodId,
                                        false
                                    ) } ?: false
                            } else {
                                null
                            }
                        )
                    }

                    // Same blank-to-null rule as the first page.
                    val nextKey = commerceResponse.data?.data?.next?.takeIf {
                        it.isNotBlank() }
                    result = LoadResult.Page(
                        data = data ?: emptyList(),
                        prevKey = null,
                        nextKey = nextKey
                    )
                } else {
                    // Any emission that is not Success sets an Error. An Error result wraps its
                    // exception, and other kinds get a generic message. A later Success emission
                    // still replaces it.
                    result = LoadResult.Error(
                        if (commerceResponse is Result2.Error) {
                            Exception(commerceResponse.exception)
                        } else {
                            Exception("Unknown error")
                        }
                    )
                }
            }
        }
        return result
    }

    /**
     * With no refresh key, a refresh reloads from the initial widget data rather than from the
     * current scroll position.
     */
    override fun getRefreshKey(state: PagingState<String, ProductViewData>): String? = null
}
