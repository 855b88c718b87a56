/*
 * Emits a Loading result into a widgets flow, so collectors see the pending state before data
 * arrives.
 */
package com.dorririx.creation.features.liveStream.view

import network.ApiResult
import com.selrofen.dorririx.bff_models.widgets.WidgetsData
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ApiResult<WidgetsData>>.emitLoadingWidgets() {
    emit(ApiResult.Loading<WidgetsData>())
}
