/*
 * Registers a system back handler that forwards each back press to the given navigator.
 */
package com.shop.common.ui.util

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import com.shop.common.api.actions.AlsariaNavigator

@Composable
fun backHandlerComposable(navigator: AlsariaNavigator) {
    BackHandler {
        navigator.OnBackPressAction()
    }
}
