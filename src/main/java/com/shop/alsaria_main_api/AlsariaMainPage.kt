/*
 * Looks up the RegistryModule bound in Koin and draws its Content with the caller's arguments.
 */
package com.shop.alsaria_main_api

import androidx.compose.runtime.Composable
import org.koin.compose.koinInject

@Composable
fun AlsariaMainPage(
    deviceId: String,
    platform: String,
    closeAlsariaHostContainer: () -> Unit
) = koinInject<RegistryModule>().Content(
    deviceId, platform, closeAlsariaHostContainer
)
