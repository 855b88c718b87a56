package com.shop.cart.ui

import androidx.compose.material.ModalBottomSheetState
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.triggerEngagementLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteCartItemAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: CartViewModel,
    private val engagementScope: EngagementEventScope,
    private val sheetState: ModalBottomSheetState
) : Function3<Long, Long, Int, Unit> {
    override fun invoke(
        cartItemId: Long,
        productVariantId: Long,
        quantity: Int
    ) {
        // Runs in a separate coroutine, so the delete and the log below do not wait for this to
        // finish.
        coroutineScope.launch {
            hideSheetAfterDelete(sheetState)
        }
        // Only cartItemId and productVariantId reach the view model. The quantity is used just for
        // the log.
        viewModel.deleteCartItemQuantity(cartItemId, productVariantId)
        engagementScope.addParam("cart_item_id", cartItemId.toString())
        engagementScope.addParam("product_variant_id", productVariantId.toString())
        engagementScope.addParam("quantity", quantity.toString())
        // Fires once per delete, after all three params are added.
        engagementScope.triggerEngagementLog()
    }
}
