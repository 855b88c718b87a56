/*
 * Builds Paging 3 pagers of commerce product view data. Each pager creates a fresh
 * BuzzCommercePagingSource over the same initial widget data and view model.
 */
package com.dorririx.lib_buzz_imp

import androidx.paging.Pager
import androidx.paging.PagingConfig
import buzz.feed.BuzzFeedViewModel
import com.selrofen.dorririx.bff_models.buzz.CommerceDataModel
import com.dorririx.lib_buzz_api.CommercePagerFactory
import com.dorririx.lib_buzz_api.data.view.ProductViewData

class BuzzCommercePaginationProviderImpl(
    private val viewModel: BuzzFeedViewModel
): CommercePagerFactory {
    override fun commercePager(
        initialData: CommerceDataModel,
        feedPageSize: Int?,
        prefetchDistance: Int?
    ): Pager<String, ProductViewData> {
        // When the caller gives no sizes, pages hold 2 items and the next page is fetched once the
        // user is within 1 item of the end.
        val pagingConfig = PagingConfig(
            pageSize = feedPageSize ?:2,
            prefetchDistance = prefetchDistance ?: 1,
        )
        return Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                BuzzCommercePagingSource(initialData, viewModel)
            }
        )
    }
}
