/*
 * Contract for the composable login screen, resolved through Koin by showLoginScreen in this
 * package.
 */
package com.alsaria.alsaria.signin.api

import androidx.compose.runtime.Composable
import com.shop.common.api.actions.AlsariaNavigator

interface LoginScreenContent {
    @Composable
    fun showLoginScreen(
        alsariaNavigator: AlsariaNavigator,
        deviceId: String,
        platform: String,
    )
}
