/*
 * Handles each new search query. It stores the query in the view model, cancels every child
 * coroutine of the shared scope, and launches a fresh search. When the search text is non-empty,
 * that search waits 1000 ms and clears the old results. It then scrolls the grid to the top,
 * records the query for analytics and runs the search. With quick typing, only the last query gets
 * past the delay.
 */
package com.dorririx.platform.giflist

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.trackParam
import com.dorririx.lib_vibe_ui.kmp.analytics.trackSubmit
import com.dorririx.platform.base.extentions.hasText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SearchQueryHandler(
    private val gifViewModel: GifViewModel,
    private val coroutineScope: CoroutineScope,
    private val searchText: State<String>,
    private val gridState: LazyGridState,
    private val searchGifScope: EngagementEventScope,
) : (String) -> Unit {
    override fun invoke(query: String) {
        gifViewModel.setQuery(query)
        // Cancel any previous running search
        coroutineScope.coroutineContext.cancelChildren()
        coroutineScope.launch {
            // Wait a second before resetting results while search text is present
            if (searchText.value.hasText()) {
                delay(1000)
                gifViewModel.resetResults()
            }
            // This also runs when the text is empty, with no delay and no reset.
            gridState.scrollToItem(0)
            trackParam(searchGifScope, "search_value", query)
            trackSubmit(searchGifScope)
            // The search starts only after any reset has finished.
            gifViewModel.search(query)
        }
    }
}
