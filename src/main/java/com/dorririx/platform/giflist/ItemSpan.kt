/*
 * Turns a per-item span function into the index-based form, passing the span scope through
 * unchanged. The index must be within items.
 */
package com.dorririx.platform.giflist

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpan(
    private val span: (LazyGridItemSpanScope, GifItem) -> GridItemSpan,
    private val items: List<GifItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        i: Int,
    ): GridItemSpan = span.invoke(scope, items.get(i))
}
