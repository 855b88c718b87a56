/*
 * Returns the id of a GifImageInfo, one string per item.
 */
package com.dorririx.homeImpl.giflist

internal class GifIdSelector : (GifImageInfo) -> String {
    override fun invoke(item: GifImageInfo): String = item.id
}
