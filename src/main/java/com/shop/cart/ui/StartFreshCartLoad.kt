/*
 * Starts cart impression tracking only while the view model is still fresh. The flag is checked
 * once, at call time, and trackCartImpressions is launched in coroutineScope, so this returns
 * without waiting for it.
 */
package com.shop.cart.ui

import androidx.compose.runtime.MutableState
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.data.CartModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun startFreshCartLoad(
    viewModel: CartViewModel,
    coroutineScope: CoroutineScope,
    cartModelProvider: MutableState<CartModel?>,
    impressionScope: ImpressionEventScope,
    sharedViewModel: SharedViewModel
) {
    if (viewModel.isFresh) {
        coroutineScope.launch { trackCartImpressions(cartModelProvider, impressionScope, viewModel, sharedViewModel) }
    }
}
