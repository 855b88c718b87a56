/*
 * Flow collector that pushes each successful config result, even a null one, into the view model's
 * config provider and prints the exception of each error result.
 */
package com.shop.config.api.viewModel

import config.api.data.Config
import kotlinx.coroutines.flow.FlowCollector
import app.state2.Result2

class ConfigCollector(val model: ConfigViewModel) : FlowCollector<Result2<Config?>> {
    private suspend fun handleResult(result: Result2<Config?>) {
        if (result is Result2.Success) {
            model.configUseCase.updateConfig(result.data)
        } else if (result is Result2.Error) {
            println("Error fetching onboarding data: ${result.exception}")
        }
    }

    override suspend fun emit(value: Result2<Config?>) = handleResult(value)
}
