/*
 * Turns each Result2 from the suggestion request into a list for a shared flow. Success and Error
 * both emit a list and then cancel the scope passed in, which ends collection. Other results emit
 * nothing.
 */
package com.dorririx.lib_vibe_ui.composables

import app.state2.Result2
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import com.dorririx.common.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

class GetSuggestionsFlowCollector(
    private val suggestionsFlow: MutableSharedFlow<List<String>?>,
    private val scope: CoroutineScope
) : FlowCollector<Result2<ContextWidgetSuggestionResponse?>> {

    override suspend fun emit(value: Result2<ContextWidgetSuggestionResponse?>) {
        when (value) {
            is Result2.Success -> {
                // If either nested data level or contextCards is null, an empty list is emitted
                // instead, so success never emits null.
                suggestionsFlow.emit(value.data?.data?.contextCards ?: emptyList())
                // Stop the collecting scope once a result has been delivered
                scope.cancel()
            }

            is Result2.Error -> {
                ToastUtils.showShortToast("Unable to fetch suggestions :( ")
                // The empty list follows the toast, so subscribers get a value on failure as well.
                suggestionsFlow.emit(emptyList())
                scope.cancel()
            }

            else -> Unit
        }
    }
}
