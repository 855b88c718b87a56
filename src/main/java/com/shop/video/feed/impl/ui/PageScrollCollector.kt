/*
 * Animates the pager to each page number the flow emits, and emit suspends until that animated
 * scroll returns.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.flow.FlowCollector

internal class PageScrollCollector(
    private val pagerState: PagerState
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        scrollToPage(value)
    }

    suspend fun scrollToPage(page: Int) {
        pagerState.animateScrollToPage(page)
    }
}
