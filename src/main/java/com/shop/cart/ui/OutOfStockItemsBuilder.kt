/*
 * Adds an out-of-stock section to a lazy list: one header item, then one row per cart item read
 * from a shared reference. Each row's delete and quantity callbacks do nothing.
 */
package com.shop.cart.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.shop.common.api.data.CartItem
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.cart.OutStockCartItemComposable
import kotlin.jvm.internal.Ref

class OutOfStockItemsBuilder(
    private val cartItems: Ref.ObjectRef<List<CartItem>?>,
    private val sharedViewModel: SharedViewModel
) {
    operator fun invoke(lazyListScope: LazyListScope) {
        with(lazyListScope) {
            item(content = ComposableSingletonsCartContentPageKt.outOfStockHeader)
            // The reference is read when invoke runs, so a null list yields only the header;
            // isLastItem marks the final index, e.g. index 2 of 3 items.
            itemsIndexed(cartItems.element ?: emptyList()) { index, cartItem ->
                OutStockCartItemComposable(
                    cartItem = cartItem,
                    isLastItem = index == (cartItems.element?.size?.minus(1) ?: -1),
                    sharedViewModel = sharedViewModel,
                    onCartItemDelete = { _ -> },
                    onQuantityUpdate = { _, _ -> }
                )
            }
        }
    }
}
