/*
 * Runs a GIF search for the query in it: it scrolls the grid to the top, adds the query as the
 * search_value event parameter, enables tracking on searchGifScope, and then starts the search.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import com.dorririx.core.extentions.isNotNullOrBlank
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.addEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.enableTracking
import kotlinx.coroutines.delay

internal class SearchGifsCoroutine(
    private val searchText: State<String>,
    private val gifViewModel: GifViewModel,
    private val gridState: LazyGridState,
    private val searchGifScope: EngagementEventScope,
    private val it: String
) {
    suspend fun search() {
        // The check reads the searchText state, while the search uses it; when the text fails
        // isNotNullOrBlank, the one-second wait and the clear are skipped and the search starts at
        // once.
        if (searchText.value.isNotNullOrBlank()) {
            delay(1000)
            gifViewModel.clearGifs()
        }
        gridState.scrollToItem(0)
        searchGifScope.addEventParam("search_value", it)
        searchGifScope.enableTracking()
        gifViewModel.searchGifs(it)
    }
}
