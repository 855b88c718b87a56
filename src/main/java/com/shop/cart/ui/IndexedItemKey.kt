/*
 * Turns a key function over index and item into an index-only one by looking the item up in items.
 * An out-of-range index throws.
 */
package com.shop.cart.ui

import com.shop.common.api.data.DisplayValue

class IndexedItemKey(
    private val key: (Int, DisplayValue) -> Any,
    private val items: List<DisplayValue>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key(index, items[index])
}
