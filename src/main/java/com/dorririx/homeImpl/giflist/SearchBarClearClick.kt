/*
 * Acts as the clear handler for the search bar. It empties the search text and cancels any pending
 * work in the scope. It then scrolls the grid to the top and starts a new empty search.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class SearchBarClearClick(
    private val gifViewModel: GifViewModel,
    private val coroutineScope: CoroutineScope,
    private val gridState: LazyGridState): () -> Unit {

    override fun invoke() {
        gifViewModel.clearSearchText()

        // Stops older requests so that their callbacks cannot append to the fresh list.
        coroutineScope.coroutineContext.cancelChildren()

        coroutineScope.launch {
            gridState.scrollToItem(0)
            gifViewModel.searchGifs("")
        }
    }
}
