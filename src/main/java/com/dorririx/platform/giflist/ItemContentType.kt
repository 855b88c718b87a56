/*
 * Turns a per-item content-type function into one that takes the item's list index.
 */
package com.dorririx.platform.giflist

class ItemContentType<T>(
    private val contentType: (GifItem) -> T,
    private val items: List<GifItem>,
) : (Int) -> T {
    override fun invoke(i: Int): T = contentType.invoke(items.get(i))
}
