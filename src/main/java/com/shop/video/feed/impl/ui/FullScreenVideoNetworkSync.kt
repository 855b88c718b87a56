/*
 * Returns a suspend block that, only when this page is current, pauses playback on Disconnected
 * and resumes it on Connected; any other status, or any other page, leaves playWhenReady as it is.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import mr.NetworkStatus

@Suppress("FunctionName")
internal fun FullScreenVideoNetworkSync(
    pagerState: PagerState,
    page: Int,
    networkStatus: State<NetworkStatus>,
    exoPlayer: ExoPlayer,
): suspend CoroutineScope.() -> Unit = {
    if (pagerState.currentPage == page) {
        if (networkStatus.value == NetworkStatus.Disconnected) {
            exoPlayer.playWhenReady = false
        } else if (networkStatus.value == NetworkStatus.Connected) {
            exoPlayer.playWhenReady = true
        }
    }
}
