/*
 * Tracks engagement for one full-screen video page with a loop that ticks once a second. The first
 * tick where this page's video is actually playing opens an engagement and keeps its id. Later
 * playing ticks add wall-clock time, and each whole 10-second block is reported through the local
 * sync helper while the remainder carries over.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.EngagementEventScope
import com.shop.common.ui.feed.events.addSharedParams
import kotlinx.coroutines.delay

@Suppress("FunctionName")
internal fun FullScreenVideoEngagementContent(
    sharedViewModel: SharedViewModel,
    appInBackground: MutableState<Boolean>,
    pagerState: PagerState,
    page: Int,
    videoUrl: String,
    requestProductId: String,
    exoPlayer: ExoPlayer,
    videoFeeds: VideoFeed,
): @Composable EngagementEventScope.() -> Unit = engagement@{
    addSharedParams(sharedViewModel)
    // Keyed on the page and video, so a switch to or from background keeps this loop running with
    // its engagement id and accumulated watch time.
    LaunchedEffect(page, videoUrl) {
        // Local to one run of the effect, so a new page or video starts with no engagement and
        // zero watch time.
        var engagementId: String? = null
        var watchTimeSeconds = 0.0
        var lastWatchUpdateAt = System.currentTimeMillis()
        fun syncWatchTime(reason: String?) {
            if (engagementId == null || pagerState.currentPage != page) return
            // Counts whole 10-second blocks and passes that count as secondsWatched; for example,
            // 23.4 s gives 2 and leaves 3.4 s.
            val pInt = kotlin.math.floor(watchTimeSeconds / 10).toInt()
            if (pInt > 0) {
                // Strips the query, takes the last path segment and drops its extension, so
                // ".../123.mp4?t=1" gives 123; a non-numeric segment gives null.
                val productIdLong = videoUrl.split("?")[0].substringAfterLast("/").substringBeforeLast(".").toLongOrNull()
                this@engagement.trackVideoReached(
                    engagementId = engagementId!!,
                    productId = productIdLong,
                    secondsWatched = pInt,
                    sourcePage = sharedViewModel.pageName,
                    requestProductId = requestProductId
                )
                watchTimeSeconds = (watchTimeSeconds - (pInt * 10)).coerceAtLeast(0.0)
            }
        }
        while (true) {
            delay(1000)
            val now = System.currentTimeMillis()
            if (
                pagerState.currentPage == page &&
                !appInBackground.value &&
                exoPlayer.playWhenReady &&
                exoPlayer.playbackState == Player.STATE_READY
            ) {
                if (engagementId == null) {
                    // If this returns null, the next playing tick tries again.
                    engagementId = this@engagement.trackEngagementStart(
                        productId = videoFeeds.xid,
                        brandName = "Sample Brand",
                        eventType = "view",
                        componentId = "videos_page",
                        componentType = "video_modal",
                        impressionPosition = page,
                        pageVariant = "control",
                        algorithmVersion = "baseline_v1",
                        experimentVariant = "control",
                        requestProductId = requestProductId,
                        sessionId = null,
                        sourcePage = sharedViewModel.pageName,
                        productTitle = null,
                        productPrice = null
                    )
                }
                // Measured from the real timestamp rather than assumed to be one second, so late
                // ticks still count in full; a clock that moves backwards adds zero.
                val elapsed = ((now - lastWatchUpdateAt).coerceAtLeast(0L)) / 1000.0
                watchTimeSeconds += elapsed
                lastWatchUpdateAt = now
                if (watchTimeSeconds >= 10.0) {
                    syncWatchTime("10s")
                }
            } else {
                // Moves the baseline while the video is not playing, so paused, background or
                // off-screen time is skipped when counting resumes.
                lastWatchUpdateAt = now
            }
        }
    }
}
