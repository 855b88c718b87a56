/*
 * Turns a per-item key function into one taking a list index.
 */
package com.dorririx.platform.giflist

class ItemKeyAt(
    private val key: (GifItem) -> Any,
    private val items: List<GifItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key.invoke(items.get(i))
}
