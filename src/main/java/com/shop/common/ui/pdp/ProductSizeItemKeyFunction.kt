/*
 * Adapts a two-argument key function to take only an index, looking up the item itself.
 */
package com.shop.common.ui.pdp

class ProductSizeItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
