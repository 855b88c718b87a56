package com.shop.pdp.impl.ui.pdp

import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionEventScope
import com.shop.common.ui.feed.events.markTracked
import com.shop.pdp.impl.viewModel.PdpViewModel

/**
 * Logs the product page impression once while the price-visible flag is set.
 */
class ImpressionTracker(
    private val viewModel: PdpViewModel,
    private val impressionScope: ImpressionEventScope,
    private val sharedViewModel: SharedViewModel
) {

    operator fun invoke() {
        // The price-visible flag is cleared before logging, so repeat calls do nothing until it is
        // set again. Each time it is set, one impression is logged.
        if (viewModel.isPriceVisible()) {
            viewModel.setPriceVisible(false)
            impressionScope.markTracked()
            sharedViewModel.sessionId = "product_page"
        }
    }
}
