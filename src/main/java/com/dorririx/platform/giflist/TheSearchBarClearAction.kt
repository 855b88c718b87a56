/*
 * Resets the GIF search by clearing the view model's query, stopping pending scope work, scrolling
 * to the top and rerunning an empty search.
 */
package com.dorririx.platform.giflist

import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import rx.NoArgFunction

class TheSearchBarClearAction(
    private val gifViewModel: GifViewModel,
    private val coroutineScope: CoroutineScope,
    private val gridState: LazyGridState
) : NoArgFunction<Unit> {
    override fun invoke() {
        gifViewModel.clearSearch()
        // Cancelling first keeps an older job from finishing after this reset; the scope itself
        // stays active, so the launch below runs.
        coroutineScope.coroutineContext.cancelChildren()
        coroutineScope.launch {
            gridState.scrollToItem(0, 0)
            gifViewModel.search("")
        }
    }
}
