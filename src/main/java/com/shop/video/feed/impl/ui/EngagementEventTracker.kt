package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.google.android.exoplayer2.ExoPlayer
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
import handlers.ItemClickHandler
import kotlin.jvm.internal.Ref

/**
 * Each invocation builds and sends one engagement event, then stores pagerState.w() as the last
 * selected page for the next comparison.
 */
internal class EngagementEventTracker(
    private val sharedViewModel: SharedViewModel,
    private val productId: String,
    private val exoPlayer: ExoPlayer,
    private val currentSelectedPage: Ref.IntRef,
    private val pagerState: PagerState,
    private val page: Int,
    private val videoUrl: String
) : ItemClickHandler {
    override fun invoke(trackEngagementEvent: EngagementEventScope, composer: Composer, changed: Int) {
        var dirty = changed
        // Fills the change bits from composer.V only when the caller left them unset.
        if ((dirty and 0x000e) == 0) {
            dirty = dirty or if (composer.V(trackEngagementEvent)) 4 else 2
        }
        // When the bits match and the composer is skipping, the whole body is skipped and no event
        // is sent.
        if (((dirty and 0x5b) xor 0x12) == 0 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress())
                traceEventStart(
                    -794098200,
                    dirty,
                    -1,
                    "com.shop.video.feed.impl.ui.FullScreenVideo.<anonymous>.<anonymous> (FullScreenVideo.kt:236)"
                )
            trackEngagementEvent.addSharedParams(sharedViewModel)
            trackEngagementEvent.addParam("product_id", productId)
            trackEngagementEvent.addParam("video_length", videoLength(exoPlayer.d()).toString())
            // Moving exactly one page forward or back adds direction, position and URL; any other
            // move sends only the base params.
            if (currentSelectedPage.element + 1 == pagerState.w()) {
                trackEngagementEvent.addParam("scrolled_position", "next_swipe")
                // Position is one-based, so page 0 is sent as 1.
                trackEngagementEvent.addParam("position", (page + 1).toString())
                trackEngagementEvent.addParam("video_url", videoUrl)
            } else if (currentSelectedPage.element - 1 == pagerState.w()) {
                trackEngagementEvent.addParam("scrolled_position", "previous_swipe")
                trackEngagementEvent.addParam("position", (page + 1).toString())
                trackEngagementEvent.addParam("video_url", videoUrl)
            }
            trackEngagementEvent.triggerEngagementLog()
            // Updated after sending, so the comparison above always sees the previous value.
            currentSelectedPage.element = pagerState.w()
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
