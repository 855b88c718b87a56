/*
 * Turns a lazy-list index into its item, then into that item's key.
 */
package com.dorririx.buzz_ui_impl.ui.view

class ProductListItemKey(
    private val key: (Int) -> Any,
    private val list: List<Int>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(list[index])
}
