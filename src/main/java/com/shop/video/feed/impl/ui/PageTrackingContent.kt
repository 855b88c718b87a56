package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import com.google.android.exoplayer2.ExoPlayer
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.triggerEngagementLog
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
    val isCurrentVideoPlayed: State<Boolean>,
    val videoUrl: String,
    val requestProductId: String?,
    val exoPlayer: ExoPlayer,
    val videoFeeds: VideoFeed
) {
    @Composable
    operator fun invoke(
        durationScope: EngagementEventScope
    ) {
        durationScope.addSharedParams(sharedViewModel
        )
        // The branch matches when this page is one below pagerState.currentPage. LaunchedEffect is keyed
        // on page, so the block runs once when the branch enters composition, not on every
        // recomposition. It is cancelled when the branch stops matching.
        if (page == pagerState.currentPage - 1) {
            LaunchedEffect(page) {
                // selectedPage is a plain shared Ref, written below, so the check reads the value
                // at the time the effect runs. Nothing is sent unless it equals pagerState.currentPage.
                if (selectedPage.element != pagerState.currentPage) return@LaunchedEffect
                if (!isCurrentVideoPlayed.value) return@LaunchedEffect
                durationScope.addParam("scrolled_position",
                    "next_swipe"
                )
                durationScope.addParam("video_url",
                    videoUrl
                )
                // A null product id is sent as an empty string.
                durationScope.addParam("product_id",
                    requestProductId ?: ""
                )
                durationScope.addParam("video_length",
                    toSeconds(exoPlayer.duration).toString()
                )
                durationScope.addParam("video_duration",
                    toSeconds(exoPlayer.currentPosition).toString()
                )
                durationScope.addParam("source_page",
                    videoFeeds.sourcePage
                )
                // exoPlayer is read for the params above before the rewind, so the rewind does not
                // affect the sent values.
                durationScope.triggerEngagementLog()
                exoPlayer.seekTo(0L)
            }
        } else if (page == pagerState.currentPage + 1) {
            LaunchedEffect(page) {
                if (selectedPage.element != pagerState.currentPage) return@LaunchedEffect
                if (!isCurrentVideoPlayed.value) return@LaunchedEffect
                durationScope.addParam("scrolled_position",
                    "previous_swipe"
                )
                durationScope.addParam("video_url",
                    videoUrl
                )
                durationScope.addParam("product_id",
                    requestProductId ?: ""
                )
                durationScope.addParam("video_length",
                    toSeconds(exoPlayer.duration).toString()
                )
                durationScope.addParam("video_duration",
                    toSeconds(exoPlayer.currentPosition).toString()
                )
                durationScope.addParam("source_page",
                    videoFeeds.sourcePage
                )
                durationScope.triggerEngagementLog()
                exoPlayer.seekTo(0L)
            }
        }
        // Only the page whose index equals pagerState.currentPage records it. Writing a Ref does not
        // trigger recomposition; only the effect guards read it.
        if (pagerState.currentPage == page) selectedPage.element = pagerState.currentPage
    }
}
