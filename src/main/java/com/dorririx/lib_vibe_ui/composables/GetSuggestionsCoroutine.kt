/*
 * Sends one fixed text to the supplied listener and collects the flow it returns with a
 * GetSuggestionsFlowCollector, which writes suggestions into the shared flow and may cancel the
 * given scope.
 */
package com.dorririx.lib_vibe_ui.composables

import app.state2.Result2
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class GetSuggestionsCoroutine(
    private val enhancementListener: suspend (String) -> Flow<Result2<ContextWidgetSuggestionResponse?>>,
    private val text: String,
    private val suggestionsFlow: MutableSharedFlow<List<String>?>
) {

    suspend fun invoke(scope: CoroutineScope) {
        // Collection ends when the collector cancels the scope.
        enhancementListener.invoke(text)
            .collect(GetSuggestionsFlowCollector(suggestionsFlow, scope))
    }
}
