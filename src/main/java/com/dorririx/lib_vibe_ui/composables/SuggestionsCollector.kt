/*
 * Turns each suggestions list emitted by a flow into a change of the shared card state. It reads
 * the pending query and index from the loading state, so it depends on that state having been set
 * before results come in.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

/**
 * An empty list resets the card to [SuggestionState.StateWithText]; otherwise a pending
 * [SuggestionState.SuggestionLoadingState] becomes [SuggestionState.SuggestionLoadedState].
 */
internal class SuggestionsCollector(
    private val currentState: MutableState<SuggestionState>,
    private val queryList: SnapshotStateList<String>,
) : FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        updateSuggestions(value)
    }

    private suspend fun updateSuggestions(list: List<String>) {
        if (list.isEmpty()) {
            // The live queryList reference goes into the new state, not a copy.
            currentState.value = SuggestionState.StateWithText(queryList)
        } else {
            // A non-empty list that arrives while nothing is loading is ignored; for example,
            // Loading(query "x", index 2) with ["a","b"] becomes Loaded("x", 2, ["a","b"]).
            if (currentState.value is SuggestionState.SuggestionLoadingState) {
                currentState.value = SuggestionState.SuggestionLoadedState(
                    (currentState.value as SuggestionState.SuggestionLoadingState).query,
                    (currentState.value as SuggestionState.SuggestionLoadingState).index,
                    list,
                )
            }
        }
    }
}
