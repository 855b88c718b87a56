/*
 * Removes the first item of a shared cart list by passing its cart item id, variant id and
 * quantity to the callback, with 0 for any null field; a null or empty list calls nothing.
 */
package com.shop.cart.ui

import com.shop.common.api.data.CartItem
import kotlin.jvm.internal.Ref

class RemoveFirstOutOfStockItem(
    private val cartItems: Ref.ObjectRef<List<CartItem>?>,
    private val onRemoveItemClick: (Long, Long, Int) -> Unit
) {
    operator fun invoke() {
        cartItems.element?.let { items ->
            if (items.isNotEmpty()) {
                val firstCartItem = items[0]
                onRemoveItemClick(
                    firstCartItem.cartItemId ?: 0,
                    firstCartItem.productVariantId ?: 0,
                    firstCartItem.quantity ?: 0
                )
            }
        }
    }
}
