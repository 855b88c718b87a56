/*
 * Composable callable, run inside an impression scope, that prepares zoom tracking. It first
 * records the default zoom as the initial zoom percentage. Then it initialises the view model's
 * zoom state and logs a stats impression.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable

import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope

internal class ZoomImpressionContent(
	private val fragment: VibeFragment
) {
	@Composable
	operator fun invoke(scope: ImpressionEventScope) {
			// The initial zoom is set on the logger before the impression below is logged.
			VibeFragment.vibeAnalyticsLoggerOf(fragment)
				.setZoomPercInitial(
				zoomPercInitial = ZoomLevelConverter.getDefaultZoom()
				.toString()
)
			VibeFragment.viewModelOf(fragment).initZoomState()
			// The zoom percentage sent with this impression is always "0", whatever the default
			// zoom is.
			VibeFragment.vibeAnalyticsLoggerOf(fragment)
				.logStickyStatsImpression(scope = scope, zoomPerc = "0")
	}
}
