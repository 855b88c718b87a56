/*
 * Turns a lazy-list index into its item, then into that item's content type.
 */
package com.dorririx.buzz_ui_impl.ui.view

class ProductListItemContentType(
    private val contentType: (Int) -> Any?,
    private val arr: List<Int>
) : (Int) -> Any? {
    /**
     * Index 3 reads arr[3] first.
     */
    override fun invoke(index: Int): Any? = contentType(arr[index])
}
