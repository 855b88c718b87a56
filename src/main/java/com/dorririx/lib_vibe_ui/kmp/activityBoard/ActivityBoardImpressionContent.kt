package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import app.sticker2.StickyModel

@Suppress("FunctionName")
internal class ActivityBoardImpressionContent(
    private val standalone: ActivityZoneStandalone,
    private val stickyList: List<StickyModel>,
) {
    @Composable
    operator fun invoke(scope: ImpressionEventScope) {
        // Both calls run once when this content enters the composition, not on every recomposition.
        // populated is always true here.
        LaunchedEffect(Unit) {
            standalone.viewModel.onBoardImpression()
            standalone.analyticsLogger.logBoardImpression(scope = scope, populated = true, totalStickies = stickyList.size.toString())
        }
    }
}
