/*
 * A Long and Int callback that ignores both arguments and does nothing.
 */
package com.shop.cart.ui

object NoOpLongIntAction : Function2<Long, Int, Unit> {
    override fun invoke(p1: Long, p:Int) {
    }
}
