/*
 * The returned predicate picks the current page while the swipe offset is under half, and the
 * target page once the offset passes half.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import kotlin.math.abs

@Suppress("FunctionName")
internal fun FullScreenVideoShouldPlay(pagerState: PagerState, page: Int): () -> Boolean = { abs(pagerState.currentPageOffsetFraction) < 0.5f && pagerState.currentPage == page || abs(pagerState.currentPageOffsetFraction) > 0.5f && pagerState.targetPage == page }
