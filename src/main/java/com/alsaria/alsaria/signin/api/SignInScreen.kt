/*
 * Composable login entry point that looks up the LoginScreenContent binding through Koin and
 * delegates to it with the same navigator, device id and platform.
 */
package com.alsaria.alsaria.signin.api

import androidx.compose.runtime.Composable
import com.shop.common.api.actions.AlsariaNavigator
import org.koin.compose.koinInject

@Composable
fun showLoginScreen(
    alsariaNavigator: AlsariaNavigator,
    deviceId: String,
    platform: String,
) {
    val content = koinInject<LoginScreenContent>()

    content.showLoginScreen(
        alsariaNavigator = alsariaNavigator,
        deviceId = deviceId,
        platform = platform,
    )
}
