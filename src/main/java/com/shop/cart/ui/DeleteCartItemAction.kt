/*
 * Passes the cart item id and cart id unchanged to the view model's deleteCartItemQuantity, in the
 * callback shape CartItemsComposable receives.
 */
package com.shop.cart.ui

import com.shop.cart.viewModel.CartViewModel

class DeleteCartItemAction(private val viewModel: CartViewModel) : (Long, Long) -> Unit {
    override fun invoke(cartItemId: Long, cartId: Long) {
        viewModel.deleteCartItemQuantity(cartItemId, cartId)
    }
}
