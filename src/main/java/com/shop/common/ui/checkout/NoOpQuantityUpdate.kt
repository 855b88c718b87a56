/*
 * Quantity-update callback that ignores the id and quantity and does nothing.
 */
package com.shop.common.ui.checkout

internal object NoOpQuantityUpdate : (Long, Int) -> Unit {
    override fun invoke(cartItemId: Long, quantity: Int) {}
}
