package com.shop.video.feed.impl.ui

import androidx.compose.foundation.pager.PagerState
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PlaybackStateListener internal constructor(
    private val pagerState: PagerState,
    private val page: Int,
    private val scope: CoroutineScope
) : AnalyticsListener {

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
        super.onPlaybackStateChanged(eventTime, state)
        // Advances only when this listener's page equals pagerState.currentPage, so a player ending on
        // another page causes no scroll.
        if (state == Player.STATE_ENDED && pagerState.currentPage == page) {
            // Launched in scope because scrolling suspends and this callback cannot.
            scope.launch {
                PlaybackAdvanceTask(pagerState).run()
            }
        }
    }
}
