/*
 * Flow collector for config results: each successful result's bottom tab is saved to the view
 * model's cache, and error results trigger nothing.
 */
package com.shop.config.api.viewModel

import config.api.data.AlsariaConfigModel
import kotlinx.coroutines.flow.FlowCollector
import app.state2.Result2

class AlsariaConfigCollector(val model: AlsariaConfigViewModel) : FlowCollector<Result2<AlsariaConfigModel>> {
    private suspend fun handleResult(result: Result2<AlsariaConfigModel>) {
        if  (result is Result2.Success) {
            // When data is null, a null bottom tab is passed to saveBottomTab.
            model.alsariaConfigCache.saveBottomTab(result.data?.bottomTab)
        } else if (result is Result2.Error) {

        }
    }
    override suspend fun emit(value: Result2<AlsariaConfigModel>) = handleResult(value)
}
