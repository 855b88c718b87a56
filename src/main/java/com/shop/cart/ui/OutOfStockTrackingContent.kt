/*
 * Fills an out-of-stock engagement event from the cart and fires it. Shared params are always
 * added, but the log is sent only when cartItems.element is non-null, and item params come from
 * the first cart item alone. The list is read through the Ref when invoke runs, not when the
 * object is built.
 */
package com.shop.cart.ui

import com.shop.common.api.data.CartItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import kotlin.jvm.internal.Ref

class OutOfStockTrackingContent(
    private val sharedViewModel: SharedViewModel,
    private val cartItems: Ref.ObjectRef<List<CartItem>?>
) : Function1<EngagementEventScope, Unit> {
    override fun invoke(scope: EngagementEventScope) {
        scope.addSharedParams(sharedViewModel)
        // Nothing is logged until the cart items are known
        if (cartItems.element != null) {
            // An empty list still triggers the log, carrying only the shared params.
            if (!cartItems.element.isNullOrEmpty()) {
                // Null fields fall back to 0 and are sent as the string "0".
                val firstCartItemId = cartItems.element?.get(0)?.cartItemId ?: 0L
                scope.addParam("cart_item_id", firstCartItemId.toString())

                val firstProductVariantId = cartItems.element?.get(0)?.productVariantId ?: 0L
                scope.addParam("product_variant_id", firstProductVariantId.toString())

                val firstQuantity = cartItems.element?.get(0)?.quantity ?: 0L
                scope.addParam("quantity", firstQuantity.toString())
            }
            scope.triggerEngagementLog()
        }
    }
}
