package com.shop.common.ui.pdp

/**
 * Every index maps to null, so all size items share one content type.
 */
class ProductSizeItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        // Size items have no distinct content type
        return null
    }
}
