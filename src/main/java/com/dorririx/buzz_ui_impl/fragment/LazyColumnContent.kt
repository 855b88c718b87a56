/*
 * Fills a lazy column from paged playback sessions. Each loaded item is drawn through the
 * fragment's feed depth holder, and a pagination state footer follows whose error view retries
 * loading.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.dorririx.buzz_ui_impl.ui.view.paginationError
import com.dorririx.buzz_ui_impl.ui.view.paginationStateHandlerView
import app.playback.PlaybackSession

internal class LazyColumnContent(
    private val list: LazyPagingItems<PlaybackSession>,
    private val fragment: BuzzFragment,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(list.itemCount) { index ->
            val post = list[index]

            // Null entries, such as placeholders not yet loaded, draw nothing at that index.
            post?.let { getFeedDepthHolderOf(fragment).renderItem(index, it, Modifier) }
        }

        lazyColumn.paginationStateHandlerView(list) {
            paginationError {
                list.retry()
            }
        }
    }
}
