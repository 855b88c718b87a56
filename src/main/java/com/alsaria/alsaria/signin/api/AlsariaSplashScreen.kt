/*
 * Splash screen entry point that resolves a SplashScreenContent implementation from Koin and
 * passes all four arguments to it unchanged.
 */
package com.alsaria.alsaria.signin.api

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.shop.common.api.actions.AlsariaNavigator
import org.koin.compose.koinInject

@Composable
fun showAlsariaSplashScreen(
    navController: NavController,
    deviceId: String,
    isFromUserDeletionFlow: Boolean,
    alsariaNavigator: AlsariaNavigator,
) {
    // koinInject fails at composition if no SplashScreenContent is registered.
    val content = koinInject<SplashScreenContent>()

    content.showAlsariaSplashScreen(
        navController = navController,
        deviceId = deviceId,
        isFromUserDeletionFlow = isFromUserDeletionFlow,
        alsariaNavigator = alsariaNavigator,
    )
}
