/*
 * Wraps a LazyListState and reports whether the list is scrolling up, down or not at all, as a
 * Compose state. The derived state reads the list's first visible index, offset and scroll flag,
 * and compares them with lastIndex and lastOffset, which it updates on each evaluation.
 */
package com.dorririx.composableRepository

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf

class DirectionalLazyListState(
    private val lazyListState: LazyListState
) {

    val scrollDirection: ScrollDirection
        get() = scrollDirectionState.value

    /**
     * Baseline taken from the list's position when this object is built.
     */
    private var lastIndex: Int = lazyListState.firstVisibleItemIndex
    private var lastOffset: Int = lazyListState.firstVisibleItemScrollOffset

    // Compares the first visible item index; within the same item, compares the scroll offset.
    private val scrollDirectionState: State<ScrollDirection> = derivedStateOf {
        when {
            // Any time no scroll is running the result is None, and the stored position is left as
            // it was.
            lazyListState.isScrollInProgress.not() -> {
                ScrollDirection.None
            }
            // Within one item an unchanged offset counts as Up; offset 120 then 80 gives Up, and
            // 80 then 150 gives Down.
            lazyListState.firstVisibleItemIndex == lastIndex -> {
                val currentOffset = lazyListState.firstVisibleItemScrollOffset
                when {
                    currentOffset > lastOffset -> {
                        lastOffset = currentOffset
                        ScrollDirection.Down
                    }
                    else -> {
                        lastOffset = currentOffset
                        ScrollDirection.Up
                    }
                }
            }
            else -> {
                val currentOffset = lazyListState.firstVisibleItemScrollOffset
                val currentIndex = lazyListState.firstVisibleItemIndex
                // The offset is reset on an item change so the next same-item comparison starts
                // from the new item's offset.
                lastOffset = currentOffset
                when {
                    currentIndex > lastIndex -> {
                        lastIndex = currentIndex
                        ScrollDirection.Down
                    }
                    else -> {
                        lastIndex = currentIndex
                        ScrollDirection.Up
                    }
                }
            }
        }
    }
}
