/*
 * Runs the cart's first-view bookkeeping once: while viewModel.isFresh is true, it clears that
 * flag, marks the impression scope tracked and sets the shared session id.
 */
package com.shop.cart.ui

import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionEventScope
import com.shop.common.ui.feed.events.markTracked

suspend fun markFreshCartImpression(
    viewModel: CartViewModel,
    impressionScope: ImpressionEventScope,
    sharedViewModel: SharedViewModel
) {
    if (viewModel.isFresh) {
        viewModel.isFresh = false
        impressionScope.markTracked()
        sharedViewModel.sessionId = "shopping_bag_page"
    }
}
