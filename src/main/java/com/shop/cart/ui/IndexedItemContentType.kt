/*
 * Returns null as the content type for every index, so no row gets a distinct type.
 */
package com.shop.cart.ui

import com.shop.common.api.data.DisplayValue

class IndexedItemContentType(
    private val items: List<DisplayValue>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
