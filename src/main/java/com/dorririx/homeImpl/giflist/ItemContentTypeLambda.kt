/*
 * Looks up the item at index in items and returns contentType for it.
 */
package com.dorririx.homeImpl.giflist

internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
