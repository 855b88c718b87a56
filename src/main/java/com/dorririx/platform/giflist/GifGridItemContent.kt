/*
 * Draws one cell of a GIF grid: the item at index i becomes a clickable image, capped at 100 dp
 * tall and clipped to 8 dp rounded corners. A tap passes the item's url to onGifSelected, then
 * stores the item in the shared currentSelectedItem state.
 */
package com.dorririx.platform.giflist

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.lib_vibe_ui.kmp.ui.clickable

class GifGridItemContent(
    private val items: List<GifItem>,
    private val onGifSelected: (String) -> Unit,
    private val currentSelectedItem: MutableState<GifItem>,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        i: Int,
    ) {
        // i must be a valid index into items, or the list lookup throws.
        val currentItem: GifItem = items[i]
        // heightIn sets only a maximum, so a short image keeps its own height, and the clip stops
        // it from drawing past the rounded corners.
        val mod: Modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(max = 100.dp)
                .clip(RoundedCornerShape(8.dp))
        Box(
            modifier = mod,
            content = {
                val mod2: Modifier = Modifier.fillMaxSize()
                val onClick: () -> Unit =
                    remember(
                        onGifSelected,
                        currentItem,
                        currentSelectedItem,
                        {
                            // remember keys on the callback, the item and the state, so a new
                            // click handler is built only when one of these changes, for example
                            // when this index now holds a different item.
                            object : () -> Unit {
                                override fun invoke() {
                                    onGifSelected.invoke(currentItem.url())
                                    // This runs after the callback, so anything read inside
                                    // onGifSelected still holds the previous selection.
                                    currentSelectedItem.value = currentItem
                                }
                            }
                        },
                    )
                val mod3: Modifier = mod2.clickable(onClick = onClick)
                loadImage(
                    currentItem.url(),
                    modifier = mod3,
                )
            },
        )
    }
}
