/*
 * Click handler for one GIF: it first passes the item's tiny GIF URL to onGifSelected, then marks
 * the item as the current selection.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.runtime.MutableState

internal class GifSelectAction(
    private val onGifSelected: (String) -> Unit,
    private val item: GifImageInfo,
    private val currentSelectedItem: MutableState<GifImageInfo?>
) : () -> Unit {
    override fun invoke() {
        onGifSelected(item.getTinyGifUrl())
        currentSelectedItem.value = item
    }
}
