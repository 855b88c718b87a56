/*
 * Acts as the handler for each change to the search bar text. It stores the new text in the view
 * model first, so that refreshGifs sees the same query. It then cancels every coroutine already
 * running in the scope and launches searchGifsFromSearchBar with the new string, the grid state,
 * the text state and the engagement scope. Because of this, only the latest keystroke's search
 * keeps running.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class SearchBarTextChanged(
    private val gifViewModel: GifViewModel,
    private val coroutineScope: CoroutineScope,
    private val searchText: State<String>,
    private val gridState: LazyGridState,
    private val searchGifScope: EngagementEventScope): (String) -> Unit {

    override fun invoke(changedSearchText: String) {
        gifViewModel.setSearchText(changedSearchText)

        // This cancels every child of the scope, not only earlier searches, so the scope should be
        // reserved for this handler's work.
        coroutineScope.coroutineContext.cancelChildren()
        coroutineScope.launch {
            // As soon as new request is generated, the
            // one that's previously running gets cancelled
            searchGifsFromSearchBar(
                searchTextState = searchText,
                gifVM = gifViewModel,
                gridState = gridState,
                eventScope = searchGifScope,
                newSearchString = changedSearchText
            )
        }
    }
}
