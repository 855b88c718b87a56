/*
 * Returns a GifItem's id, typed as Any, to serve as its key.
 */
package com.dorririx.platform.giflist

internal object GifItemKeySelector : (GifItem) -> Any {
    override fun invoke(it: GifItem): Any = it.id()
}
