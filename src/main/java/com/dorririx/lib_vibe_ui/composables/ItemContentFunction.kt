/*
 * Builds one lazy-list row from its position: a query search box bound to that index, then a 16dp
 * gap. The state, query list, context list, enhancement listener and suggestions flow are the same
 * objects given to the other row classes, so every row reads and writes through them. The items
 * list is kept as a field but is not read when drawing.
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

/**
 * Holds the shared state for repeated query rows; a new row needs only its index at call time.
 */
class ItemContentFunction(
    private val items: List<String>,
    private val currentState: MutableState<SuggestionState>,
    private val queryList: SnapshotStateList<String>,
    private val contextList: MutableState<List<String>>,
    private val enhancementListener: suspend (
        query: String, 
    ) -> Flow<Result2<ContextWidgetSuggestionResponse>>,
    private val suggestionsFlow: MutableSharedFlow<List<String>>,

) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The row index is the lazy-list position, so rows holding identical
        // queries each keep their own index in queryList.
        QuerySearchBoxRow(
            currentState = currentState,
            index = index,
            queryList = queryList,
            contextList = contextList,
            enhancementListener = enhancementListener,
            suggestionsFlow = suggestionsFlow,
        )
        // Keeps a fixed 16dp gap below each query row.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
