/*
 * Serves a Compose State list to a lazy layout. Every call reads the current list, so state
 * changes are seen without creating a new provider. visibleIndices maps item positions into screen
 * space to pick which indices to lay out.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.sticker2.StickyModel

@OptIn(ExperimentalFoundationApi::class)
class ActivityItemProvider(
    private val itemsState: State<List<LazyActivityItemContent>>
) : LazyLayoutItemProvider {

    override val itemCount: Int get() = itemsState.value.size

    @Composable
    override fun Item(index: Int, key: Any) {
        // An out-of-range index or a null itemContent composes nothing.
        itemsState.value.getOrNull(index)?.let { it.itemContent?.invoke(it.item) }
    }

    fun itemAt(index: Int): StickyModel? =
        itemsState.value.getOrNull(index)?.item

    /**
     * Returns the indices of the items whose scaled and shifted position lies inside [boundaries].
     * Items without a position are skipped.
     */
    fun visibleIndices(
        boundaries: VisibleBoundaries,
        scale: Float,
        absX: Float,
        absY: Float,
        offsetX: Int,
        offsetY: Int
    ): List<Int> {
        // Each position has its offset added, is multiplied by scale, and then has abs added. X is
        // truncated before the test and Y is truncated at the comparison, with inclusive bounds.
        // For example, posX 10, offsetX 5, scale 2 and absX 100 give 130.
        return itemsState.value
            .mapIndexedNotNull { i, it ->
                val posX = it.item.stickyPosition?.x ?: return@mapIndexedNotNull null
                val posY = it.item.stickyPosition?.y ?: return@mapIndexedNotNull null
                val shiftedY = (posY + offsetY) * scale + absY
                val shiftedX = ((posX + offsetX) * scale + absX).toInt()
                if (boundaries.xStart <= shiftedX && shiftedX <= boundaries.xEnd &&
                    boundaries.yStart <= shiftedY.toInt() && shiftedY.toInt() <= boundaries.yEnd
                ) {
                    i
                } else {
                    null
                }
            }
    }
}
