/*
 * Looks up the item at index in items and returns key for it.
 */
package com.dorririx.homeImpl.giflist

internal class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
