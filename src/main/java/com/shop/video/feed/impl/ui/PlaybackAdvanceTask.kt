package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState

internal class PlaybackAdvanceTask(
    private val pagerState: PagerState
) {
    /**
     * Advances to the next video when current one finishes.
     */
    suspend fun run() {
        // The target is pagerState.currentPage plus one; for example, 3 gives 4.
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
