package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState

/**
 * Reads pagerState.currentPage on every call and never caches it.
 */
internal class CurrentPageProvider(private val pagerState: PagerState) : () -> Int {
    override fun invoke(): Int = pagerState.currentPage
}
