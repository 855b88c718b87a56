/*
 * Cart item id callback that ignores its argument and does nothing.
 */
package com.shop.common.ui.checkout

internal object NoOpCartItemCallback : (Long) -> Unit {
    override fun invoke(cartItemId: Long) {}
}
