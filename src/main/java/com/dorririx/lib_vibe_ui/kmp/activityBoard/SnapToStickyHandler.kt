/*
 * Invoked with a list index, it launches a coroutine in the given scope and calls k on the list
 * state with that index.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles snap to list sticky callback
 */
class SnapToStickyHandler(
    private val scope: CoroutineScope,
    private val listState: androidx.compose.foundation.lazy.LazyListState
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        scope.launch {
            listState.k(index)
        }
    }
}
