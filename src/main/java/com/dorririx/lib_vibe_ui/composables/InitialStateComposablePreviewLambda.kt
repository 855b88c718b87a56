/*
 * A suspend lambda that emits a single Loading result into the collector and returns, so a flow
 * built from it never leaves loading.
 */
package com.dorririx.lib_vibe_ui.composables

import app.state2.Result2
import com.selrofen.dorririx.bff_models.widgets.ContextWidgetSuggestionResponse
import kotlinx.coroutines.flow.FlowCollector

class InitialStateComposablePreviewLambda : suspend (FlowCollector<Result2<ContextWidgetSuggestionResponse>>) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Result2<ContextWidgetSuggestionResponse>>) {
        collector.emit(Result2.Loading())
    }
}
