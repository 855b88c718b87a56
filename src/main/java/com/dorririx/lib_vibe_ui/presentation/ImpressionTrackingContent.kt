package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionScope
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventProperty
import kotlin.text.startsWith

/**
 * Impression-tracking content: records the zoom level, tags the stream type and tracks the
 * impression.
 */
internal class ImpressionTrackingContent(
    private val fragment: VibeFragment,
) : @Composable TrackImpressionScope.() -> Unit {
    @Composable
    override fun invoke(scope: TrackImpressionScope) {
        // Runs on every recomposition and before trackImpression below.
        fragment.getAnalyticsLoggerEntry().setZoomLevel(ZoomLevelConverter.getZoomLevel().toString())
        // With no stream info or type, no stream_type is added, yet the impression is still
        // tracked.
        fragment.getVibeViewModelEntry().getStreamInfo()?.getType()?.let { type ->
            // "rst" streams are recorded, everything else is live
            if (type.startsWith(prefix = "rst", ignoreCase = true)) {
                // A case-insensitive prefix match, so "RST_x" also counts as recorded.
                scope.putEventProperty("stream_type", "recorded")
            } else {
                scope.putEventProperty("stream_type", "live")
            }
        }

        fragment.getAnalyticsLoggerEntry().trackImpression(scope, "0")
    }
}
