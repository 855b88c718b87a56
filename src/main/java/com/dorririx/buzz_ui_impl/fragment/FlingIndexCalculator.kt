package com.dorririx.buzz_ui_impl.fragment

import com.dorririx.buzz_ui_impl.ui.snapper.SnapperLayoutInfo

// Keeps a fling within maxItemFling items of the current index.
internal class FlingIndexCalculator(
    private val maxItemFling: Int,
) : (SnapperLayoutInfo, Int, Int) -> Int {
    /**
     * Example: maxItemFling 1, current 5, proposed 9 gives 6, proposed 2 gives 4.
     */
    override fun invoke(layoutInfo: SnapperLayoutInfo, currentIndex: Int, proposedIndex: Int): Int =
        proposedIndex.coerceIn(currentIndex - maxItemFling, currentIndex + maxItemFling)
}
