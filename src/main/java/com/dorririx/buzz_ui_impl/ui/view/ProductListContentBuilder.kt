/*
 * Fills a lazy list with a fixed range of integers, each drawn by ProductListItemContent.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.lazy.LazyListScope

internal class ProductListContentBuilder :
    (LazyListScope.() -> Unit)  {
    override fun invoke(scope: LazyListScope) {
        // 0..10 is inclusive, giving 11 items.
        val arr = (0..10).toList()
        scope.items(
            count = arr.size,
            key = null,
            contentType = ProductListItemContentType(ProductListDefaultContentType,arr),
            itemContent = ProductListItemContent(arr)
        )

    }
}
