/*
 * Draws the row for a query whose suggestions have arrived: its search box, then the loaded
 * suggestions beneath it. The row position is read from the current state instead of being passed
 * in, so the caller must compose this class only while that state is the loaded variant.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.state2.Result2
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class LoadedItem(
    private val currentState: MutableState<SuggestionState>,
    private val queryList: SnapshotStateList<String>,
    private val contextList: MutableState<List<String>>,
    private val enhancementListener: suspend (
        query: String,
    ) -> Flow<Result2<ContextWidgetSuggestionResponse>>,
    private val suggestionsFlow: MutableSharedFlow<List<String>>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        QuerySearchBoxRow(
            currentState = currentState,
            index = (currentState.value as SuggestionState.SuggestionLoadedState).index,
            queryList = queryList,
            contextList = contextList,
            enhancementListener = enhancementListener,
            suggestionsFlow = suggestionsFlow
        )

        // Receives no listener or flow, only the shared state and lists.
        SuggestionsLoadedStateComposable(
            currentState = currentState,
            queryList = queryList,
            contextList = contextList,
        )
    }
}
