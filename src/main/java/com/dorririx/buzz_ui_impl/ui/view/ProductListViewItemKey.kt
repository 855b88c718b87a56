/*
 * Lazy-list key: the item's id read with peek, which does not trigger loading, or the index when
 * that slot is not loaded yet.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.paging.compose.LazyPagingItems
import com.dorririx.lib_buzz_api.data.view.ProductViewData

internal class ProductListViewItemKey(
    private val items: LazyPagingItems<ProductViewData>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = items.peek(index)?.id ?: index
}
