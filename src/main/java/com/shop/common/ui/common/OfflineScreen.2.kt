package com.shop.common.ui.common

import androidx.compose.runtime.Composable
import com.shop.common.api.shared.SharedResourceProvider

@Composable
fun OfflineScreen() {
    // Shows the provider's offline data and passes a no-op lambda as the second argument.
    backgroundContainer(
        SharedResourceProvider.instance.getOfflineData(),
        {},
    )
}
