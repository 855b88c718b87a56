package com.shop.video.feed.impl.ui

import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionScope
import com.shop.common.ui.feed.events.sendImpressionEvents
import kotlinx.coroutines.CoroutineScope

internal class ScreenTrackingTask(
    private val impressionScope: ImpressionScope,
    private val sharedViewModel: SharedViewModel
) {
/**
 * Sends the impression events and reports the video feed screen view
 * via SharedViewModel.
 */
    suspend operator fun invoke(scope: CoroutineScope) {
        // Impressions go out first; the screen view is tracked only after sendImpressionEvents
        // returns.
        sendImpressionEvents(impressionScope)
        sharedViewModel.trackScreenView("video_feed")
    }
}
