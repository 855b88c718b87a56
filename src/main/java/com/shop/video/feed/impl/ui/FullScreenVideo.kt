package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.z0_2
import com.google.android.exoplayer2.b0_2
import com.shop.common.api.data.VideoFeed
import com.shop.common.ui.feed.events.EngagementScope
import com.shop.common.ui.feed.events.sendEngagement
import com.shop.common.ui.feed.events.trackEngagementParam

/**
 * Sends the engagement event for this page's video when the app has gone to the background.
 */
suspend fun trackBackgroundExit(
    appInBackground: z0_2<Boolean>,
    pagerState: PagerState,
    page: Int,
    durationScope: EngagementScope,
    videoUrl: String,
    requestProductId: String?,
    exoPlayer: b0_2,
    videoFeeds: VideoFeed
) {
    // Only the page whose index equals pagerState.w() reports, and only while the app is in the
    // background. Otherwise the call does nothing.
    if (appInBackground.value && pagerState.w() == page) {
        trackEngagementParam(
            durationScope,
            "video_url",
            videoUrl
        )
        trackEngagementParam(
            durationScope,
            "product_id",
            requestProductId ?: ""
        )
        trackEngagementParam(
            durationScope,
            "video_length",
            toSeconds(exoPlayer.d()).toString()
        )
        trackEngagementParam(
            durationScope,
            "video_duration",
            toSeconds(exoPlayer.h()).toString()
        )
        // Unlike swipe events, this one carries final_state instead of scrolled_position.
        trackEngagementParam(
            durationScope,
            "final_state",
            "APP_IN_BACKGROUND"
        )
        trackEngagementParam(
            durationScope,
            "source_page",
            videoFeeds.sourcePage
        )

        // This sends the event but does not rewind exoPlayer.
        sendEngagement(durationScope)
    }
}
