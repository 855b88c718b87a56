/*
 * Handles a new query string. It always stores the text in value, and when the current
 * SuggestionState is a loading or loaded state it also copies the text into that state's mutable
 * query.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.runtime.MutableState

class QueryTextChangeLambda {
    private val value: MutableState<String?>
    private val currentState: MutableState<SuggestionState?>

    constructor(value: MutableState<String?>, currentState: MutableState<SuggestionState?>) {
        this.value = value
        this.currentState = currentState
    }

    operator fun invoke(it: String) {
        // This assignment is unconditional, so a null or unmatched state still keeps the text, and
        // the idle and with-text branches only repeat it.
        value.value = it
        // Loading and loaded states also receive the query.
        when (currentState.value) {
            is SuggestionState.IdleState -> value.value = it
            is SuggestionState.StateWithText -> value.value = it
            is SuggestionState.SuggestionLoadingState ->
                (currentState.value as SuggestionState.SuggestionLoadingState).query = it
            is SuggestionState.SuggestionLoadedState ->
                (currentState.value as SuggestionState.SuggestionLoadedState).query = it
            else -> Unit
        }
    }
}
