/*
 * A callback that ignores every string; IndexedItemContent passes it to CouponSectionCard.
 */
package com.shop.cart.ui

object NoOpStringHandler : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
