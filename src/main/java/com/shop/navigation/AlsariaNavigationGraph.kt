/*
 * Shows AlsariaMainPage after asking the Koin-injected AlsariaConfigViewModel to fetch and load
 * configuration for the given version and platform.
 */
package com.shop.navigation

import androidx.compose.runtime.Composable
import com.shop.alsaria_main_api.AlsariaMainPage
import com.shop.config.api.viewModel.AlsariaConfigViewModel
import org.koin.compose.koinInject

@Composable
fun SetAlsariaMainPage(
    url: String,
    deviceId: String,
    platform: String,
    appVersion: Int,
    appVersionName: String,
    closeAlsariaHostContainer: () -> Unit,
){
    // Needs an AlsariaConfigViewModel definition in the Koin container when this composes.
    val alsariaConfigViewModel = koinInject<AlsariaConfigViewModel>()
    // Both config calls run again whenever this composable recomposes, with fetchAlsariaConfig
    // always issued before loadAlsariaConfig.
    alsariaConfigViewModel.fetchAlsariaConfig(appVersionName, platform)
    alsariaConfigViewModel.loadAlsariaConfig(appVersion, appVersionName, platform)
    // The page receives only deviceId, platform and the close callback; the version values reach
    // only the config calls.
    AlsariaMainPage(
        deviceId = deviceId, platform = platform, closeAlsariaHostContainer = closeAlsariaHostContainer
    )
}
