package com.dorririx.buzz_ui_impl.provider

import androidx.compose.runtime.Composable
import com.dorririx.buzz_ui_impl.ui.screen.WishlistScreen
import hostdetails.WishlistUi

/**
 * WishlistUi entry point for the host. It passes the back callback straight to WishlistScreen.
 */
class WishlistUiProviderImpl : WishlistUi {
    @Composable
    override fun Render(onBackPressed: () -> Unit) {
        WishlistScreen(onBackPressed)
    }
}
