package com.shop.cart.ui

import androidx.compose.runtime.MutableState
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CartModel
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.markTracked

fun trackCartImpressions(
    cartModelProvider: MutableState<CartModel?>,
    impressionScope: ImpressionEventScope,
    viewModel: CartViewModel,
    sharedViewModel: SharedViewModel,
) {
    // Only "cartItems" sections add a parameter; a null model adds none.
    cartModelProvider.value?.sections?.forEach { section ->
        if (section.text == "cartItems") {
            val cartData = section as? CartItems
            val variantIds = mutableListOf<Long>()
            // Items without a variant id are skipped, so ids 12, null, 34 give "12,34".
            cartData?.cartItems?.forEach { item ->
                item.productVariantId?.let { variantIds.add(it.toLong()) }
            }
            impressionScope.addParam("product_variant_id", variantIds.joinToString(","))
        }
    }

    // Runs even when no parameter was added, so an empty cart is still marked tracked.
    impressionScope.markTracked()
    viewModel.setFresh(false)
    sharedViewModel.sessionId = "shopping_bag_page"
}
