package com.shop.cart.ui

class ItemTypeProvider<T>(
    private val items: List<T>,
) : Function1<Int, Any?> {
    // The item is still read, but no content type is given
    override fun invoke(index: Int): Any? {
        // An index outside items still throws here, even though the value is discarded.
        items[index]
        return null
    }
}
