/*
 * Collects the board's items into one snapshot list that Compose can observe. The items property
 * exposes that same list, since itemsState just returns itemsLazy's value.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.sticker2.StickyModel

class VibesLazyListScopeImpl : VibesLazyListScope {
    private val itemsLazy = lazy { mutableStateListOf<LazyActivityItemContent>() }
    private val itemsState = lazy { itemsLazy.value }

    val items: SnapshotStateList<LazyActivityItemContent>
        get() = itemsState.value

    override fun addItems(
        items: List<StickyModel>,
        itemContent: @Composable (StickyModel) -> Unit,
    ) {
        // Each call replaces the whole contents rather than appending, and every item shares the
        // same itemContent. An empty list leaves the board empty.
        itemsLazy.value.clear()
        items.forEach { item ->
            itemsLazy.value.add(
                LazyActivityItemContent(
                    item = item,
                    itemContent = itemContent,
                ),
            )
        }
    }
}
