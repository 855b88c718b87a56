/*
 * A key function that returns null for every item.
 */
package com.dorririx.platform.giflist

object NullItemKey : (GifItem) -> Any? {
    override fun invoke(it: GifItem): Any? = null
}
