/*
 * Renders the opening card section: a query search box bound to the first query slot, a 16dp gap,
 * then the add button. Every state holder is passed straight through to those composables, so this
 * class keeps no state of its own.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.state2.Result2
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ContextCardItemSection(
    private val currentState: MutableState<SuggestionState>,
    private val queryList: SnapshotStateList<String>,
    private val contextList: MutableState<List<String>>,
    private val enhancementListener: suspend (
        query: String,
    ) -> Flow<Result2<ContextWidgetSuggestionResponse>>,
    private val suggestionsFlow: MutableSharedFlow<List<String>>

) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // The index is fixed at 0, so this section always works on the first entry of queryList.
        QuerySearchBoxRow(
            currentState = currentState,
            index = 0,
            queryList = queryList,
            contextList = contextList,
            enhancementListener = enhancementListener,
            suggestionsFlow = suggestionsFlow
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Only the shared state and query list reach this button; the context and suggestion
        // plumbing stay with the search box.
        AddNewButton(
            currentState = currentState,
            queryList = queryList
        )
    }
}
