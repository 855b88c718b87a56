package com.shop.common.ui.util

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import com.shop.common.api.actions.AppNavigator

@Composable
fun backHandlerComposable(navigator: AppNavigator) {
    // Consumes system back while composed and routes it to the navigator.
    BackHandler {
        navigator.goBack()
    }
}
