/*
 * Adds tracking params for one video page to an ImpressionEventScope and marks the impression
 * tracked once the page should play. Called like a function with the scope, it writes
 * SharedViewModel's UTM, user and source values and the video URL and product id on each
 * composition. It then runs an effect keyed on shouldPlayDelegate's current value.
 */
package com.shop.video.feed.impl.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.p2_2
import com.shop.common.api.data.VideoFeed
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.ImpressionEventScope
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.markTracked

/**
 * Impression tracking for a video page; the impression is sent once the video should play.
 */
class ImpressionContent(
    val sharedViewModel: SharedViewModel,
    val videoFeeds: VideoFeed,
    val shouldPlayDelegate: p2_2<Boolean>
) {
    @Composable
    operator fun invoke(
        scope: ImpressionEventScope
    ) {
        scope.addParam("utm_src",
            sharedViewModel.utmSource
        )
        scope.addParam("user_id",
            sharedViewModel.userId
        )
        scope.addParam("gp_id",
            sharedViewModel.gpId
        )
        scope.addParam("utm_medium",
            sharedViewModel.utmMedium
        )
        scope.addParam("glanceId",
            sharedViewModel.glanceId
        )
        scope.addParam("card_source",
            sharedViewModel.cardSource
        )
        scope.addParam("video_url",
            videoFeeds.videoMedia?.url ?: ""
        )
        scope.addParam("product_id",
            videoFeeds.productInfo?.productId?.toString() ?: ""
        )
        // Reading the value here makes it the effect key, so the effect restarts each time it
        // flips. A flip to false does nothing.
        val shouldPlay = shouldPlayDelegate.value
        LaunchedEffect(shouldPlay) {
            if (shouldPlayDelegate.value) scope.markTracked()
        }
    }
}
