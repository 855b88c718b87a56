package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.z0_2
import com.google.android.exoplayer2.b0_2
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementScope
import com.shop.common.ui.feed.events.addSessionInfo
import com.shop.common.ui.feed.events.sendEngagement
import com.shop.common.ui.feed.events.trackEngagementParam
import kotlin.jvm.internal.Ref

/**
 * Engagement tracking for one pager page: when the user swipes away from the
 * page's video, the swipe direction and playback info are sent and the video is rewound.
 */
class PageTrackingContent(
    val sharedViewModel: SharedViewModel,
    val page: Int,
    val pagerState: PagerState,
    val selectedPage: Ref.IntRef,
    val isCurrentVideoPlayed: z0_2<Boolean>,
    val videoUrl: String,
    val requestProductId: String?,
    val exoPlayer: b0_2,
    val videoFeeds: VideoFeed
) {
    @Composable
    operator fun invoke(
        durationScope: EngagementScope
    ) {
        addSessionInfo(
            durationScope,
            sharedViewModel
        )
        // The branch matches when this page is one below pagerState.w(). LaunchedEffect is keyed
        // on page, so the block runs once when the branch enters composition, not on every
        // recomposition. It is cancelled when the branch stops matching.
        if (page == pagerState.w() - 1) {
            LaunchedEffect(page) {
                // selectedPage is a plain shared Ref, written below, so the check reads the value
                // at the time the effect runs. Nothing is sent unless it equals pagerState.w().
                if (selectedPage.element != pagerState.w()) return@LaunchedEffect
                if (!isCurrentVideoPlayed.value) return@LaunchedEffect
                trackEngagementParam(
                    durationScope,
                    "scrolled_position",
                    "next_swipe"
                )
                trackEngagementParam(
                    durationScope,
                    "video_url",
                    videoUrl
                )
                // A null product id is sent as an empty string.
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
                trackEngagementParam(
                    durationScope,
                    "source_page",
                    videoFeeds.sourcePage
                )
                // exoPlayer is read for the params above before the rewind, so the rewind does not
                // affect the sent values.
                sendEngagement(durationScope)
                exoPlayer.seekTo(0L)
            }
        } else if (page == pagerState.w() + 1) {
            LaunchedEffect(page) {
                if (selectedPage.element != pagerState.w()) return@LaunchedEffect
                if (!isCurrentVideoPlayed.value) return@LaunchedEffect
                trackEngagementParam(
                    durationScope,
                    "scrolled_position",
                    "previous_swipe"
                )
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
                trackEngagementParam(
                    durationScope,
                    "source_page",
                    videoFeeds.sourcePage
                )
                sendEngagement(durationScope)
                exoPlayer.seekTo(0L)
            }
        }
        // Only the page whose index equals pagerState.w() records it. Writing a Ref does not
        // trigger recomposition; only the effect guards read it.
        if (pagerState.w() == page) selectedPage.element = pagerState.w()
    }
}
