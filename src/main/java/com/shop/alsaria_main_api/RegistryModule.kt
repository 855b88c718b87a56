package com.shop.alsaria_main_api

import androidx.compose.runtime.Composable

/**
 * Implementations draw the page and call closeAlsariaHostContainer to dismiss the host.
 */
interface RegistryModule {
    @Composable
    fun Content(
        deviceId: String,
        platform: String,
        closeAlsariaHostContainer: () -> Unit
    )
}
