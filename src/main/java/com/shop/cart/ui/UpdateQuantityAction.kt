/*
 * Passes the cart item id and new quantity unchanged to the view model's updateCartItemQuantity,
 * in the callback shape CartItemsComposable receives.
 */
package com.shop.cart.ui

import com.shop.cart.viewModel.CartViewModel

class UpdateQuantityAction(private val viewModel: CartViewModel) : (Long, Int) -> Unit {
    override fun invoke(cartItemId: Long, newQuantity: Int) {
        viewModel.updateCartItemQuantity(cartItemId, newQuantity)
    }
}
