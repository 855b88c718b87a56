/*
 * Draws the row for a query whose suggestions are being fetched: its search box, a 12dp gap, then
 * a loading placeholder. Its index comes from the loading state itself, so this class fits only
 * while currentState holds that variant.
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

class LoadingItem(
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
            index = (currentState.value as SuggestionState.SuggestionLoadingState).index,
            queryList = queryList,
            contextList = contextList,
            enhancementListener = enhancementListener,
            suggestionsFlow = suggestionsFlow
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The placeholder takes no arguments, so it does not depend on the query being loaded.
        SuggestionsLoadingStateComposable()
    }
}
