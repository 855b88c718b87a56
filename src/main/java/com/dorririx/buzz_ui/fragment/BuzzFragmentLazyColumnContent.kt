/*
 * Builds the lazy column's content from paged widget data: one row per item count, each drawn by
 * the fragment's renderer, followed by a pagination footer whose error view retries loading.
 */
package com.dorririx.buzz_ui.fragment

import androidx.paging.compose.LazyPagingItems
import com.dorririx.buzz_ui.ui.view.paginationStateHandlerView
import com.dorririx.buzz_ui.ui.view.PaginationError
import androidx.compose.foundation.lazy.LazyListScope
import widgets.WidgetData

internal class BuzzFragmentLazyColumnContent(
    private val list: LazyPagingItems<WidgetData>,
    private val fragment: BuzzFragment
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // Reading list[index] may start a page load, and a null entry leaves that row empty.
        lazyColumn.items(list.itemCount) { index ->
            list[index]?.also { widgetData ->
                fragment.getRendererOf.renderItem(
                    index,
                    widgetData
                )
            }
        }

        lazyColumn.paginationStateHandlerView(list) {
            PaginationError {
                list.retry()
            }
        }
    }
}
