package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState

/**
 * Lets callers read pagerState.isScrollInProgress lazily; each call queries it afresh.
 */
internal class ScrollInProgressProvider(
    private val pagerState: PagerState
) : () -> Boolean {
    override fun invoke(): Boolean = pagerState.isScrollInProgress
}
