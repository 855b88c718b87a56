package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.shop.video.feed.impl.FullVideoFeedViewModel
import kotlinx.coroutines.delay

internal class VideoScrollHandler(
    private val fullVideoFeedViewModel: FullVideoFeedViewModel,
    private val pagerState: PagerState,
    private val isVideoScrolled: MutableState<Boolean>
) {
    /**
     * A true value only sets the flag, and it is never cleared here; false waits 100 ms, then
     * reports pagerState.currentPage to the view model.
     */
    suspend operator fun invoke(scrolled: Boolean) {
        if (scrolled) {
            setVideoScrolled(isVideoScrolled, true)
        }
        if (!scrolled) {
            delay(100)
            fullVideoFeedViewModel.onPositionChange(pagerState.currentPage)
        }
    }
}
