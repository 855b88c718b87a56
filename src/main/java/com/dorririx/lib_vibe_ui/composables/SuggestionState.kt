/*
 * Models suggestion lookup as idle, loading or loaded for an indexed query, or as a list of query
 * texts.
 */
package com.dorririx.lib_vibe_ui.composables

sealed class SuggestionState {

    object IdleState : SuggestionState()

    /**
     * Only query is mutable; index and suggestions stay fixed after creation.
     */
    data class SuggestionLoadedState(var query: String, val index : Int, val suggestions: List<String>) : SuggestionState()

    data class SuggestionLoadingState(var query: String, val index: Int) : SuggestionState()

    data class StateWithText(val queries: List<String>): SuggestionState()
}
