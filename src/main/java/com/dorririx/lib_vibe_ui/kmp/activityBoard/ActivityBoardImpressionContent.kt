package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import app.sticker2.StickyModel

@Suppress("FunctionName")
internal class ActivityBoardImpressionContent(
    private val standalone: ActivityZoneStandalone,
    private val stickyList: List<StickyModel>,
) {
    @Composable
    operator fun invoke(scope: ImpressionEventScope) {
        // Both calls sit directly in the composable body, so they repeat on every recomposition.
        // populated is always true here.
        standalone.viewModel.onBoardImpression()
        standalone.analyticsLogger.logBoardImpression(scope = scope, populated = true, totalStickies = stickyList.size.toString())
    }
}
