package com.alsaria.alsaria.signin.api

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.shop.common.api.actions.AlsariaNavigator

/**
 * Resolved from Koin by the top-level showAlsariaSplashScreen composable in this package.
 */
interface SplashScreenContent {
    @Composable
    fun showAlsariaSplashScreen(
        navController: NavController,
        deviceId: String,
        isFromUserDeletionFlow: Boolean,
        alsariaNavigator: AlsariaNavigator,
    )
}
