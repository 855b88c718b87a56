/*
 * Fetches config once per view model instance and hands every emitted result to ConfigCollector on
 * the IO dispatcher.
 */
package com.shop.config.api.viewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usecase.ConfigProviderRepository
import scope.ScopedViewModel
import scope.toCoroutineScope

class ConfigViewModel(
    internal val configUseCase: ConfigProviderRepository
) : ScopedViewModel() {

    /**
     * configUseCase is a constructor property, so it is already set when this block runs.
     */
    init {
        loadConfig()
    }

    private fun loadConfig() {
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            configUseCase.fetchConfig().collect(ConfigCollector(this@ConfigViewModel))
        }
    }
}
