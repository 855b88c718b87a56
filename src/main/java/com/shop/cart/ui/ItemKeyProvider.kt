/*
 * Turns a list index into a key by passing the index and its item to key.
 */
package com.shop.cart.ui

class ItemKeyProvider<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
