/*
 * A Long callback that ignores its argument and does nothing.
 */
package com.shop.cart.ui

object NoOpLongAction : Function1<Long, Unit> {
    override fun invoke(p1: Long) {
    }
}
