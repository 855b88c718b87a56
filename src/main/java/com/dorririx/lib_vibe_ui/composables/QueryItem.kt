/*
 * Draws only the add button, passing the shared state and query list through.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

class QueryItem(
    private val currentState: MutableState<SuggestionState>,
    private val queryList: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        AddNewButton(
            currentState = currentState,
            queryList = queryList
        )
    }
}
