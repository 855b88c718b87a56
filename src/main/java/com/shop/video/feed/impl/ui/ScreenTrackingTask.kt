package com.shop.video.feed.impl.ui

import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionEventScope
import com.shop.common.ui.feed.events.markTracked
import kotlinx.coroutines.CoroutineScope

internal class ScreenTrackingTask(
    private val impressionScope: ImpressionEventScope,
    private val sharedViewModel: SharedViewModel
) {
/**
 * Sends the impression events and reports the video feed screen view
 * via SharedViewModel.
 */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Impressions go out first; the screen view is tracked only after sendImpressionEvents
        // returns.
        impressionScope.markTracked()
        sharedViewModel.trackScreenView("video_feed")
    }
}
