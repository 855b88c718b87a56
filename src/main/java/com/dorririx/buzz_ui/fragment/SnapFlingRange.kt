package com.dorririx.buzz_ui.fragment

import com.dorririx.buzz_ui.ui.snapper.SnapperInfo

// Keeps a fling within maxItemFling items of the start index.
internal class SnapFlingRange(private val maxItemFling: Int) : Function3<SnapperInfo, Int, Int, Int> {
    override fun invoke(info: SnapperInfo, startIndex: Int, targetIndex: Int): Int {
        // With max 2 and start 5, target 9 becomes 7 and target 1 becomes 3.
        return targetIndex.coerceIn(startIndex - maxItemFling, startIndex + maxItemFling)
    }
}
