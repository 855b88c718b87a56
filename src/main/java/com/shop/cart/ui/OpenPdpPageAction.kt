/*
 * Opens the product detail page for a tapped cart item. It sets the shared isLoggedIn flag first,
 * then passes the product id as a string.
 */
package com.shop.cart.ui

import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedViewModel

class OpenPdpPageAction(
    private val sharedViewModel: SharedViewModel,
    private val actions: Actions,
) : (Long) -> Unit {
    override fun invoke(productId: Long) {
        sharedViewModel.isLoggedIn = true
        actions.openPdpPage(productId.toString())
    }
}
