/*
 * Draws the sticky tooltip inside the supplied box scope and logs its impression through the
 * analytics logger, using the impression scope passed in by the caller.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.sticky.view.threeSticky

internal class StickyToolTipImpressionContent(
    private val stickyToolTipComposable: BoxScope,
    private val fragment: VibeFragment,
) {

    @Composable
    operator fun invoke(trackImpressionEvent: ImpressionEventScope) {
        // The modifier applies alignment within the box first, then a 2 dp by 15 dp offset, then
        // 32 dp end padding.
        threeSticky(
            modifier = with(stickyToolTipComposable) { Modifier.align(Alignment.g()) }
                .offset(2.dp, 15.dp)
                .padding(end = 32.dp),
        )

        fragment.vibeAnalyticsLogger.trackStickyToolTipImpression(trackImpressionEvent)
    }
}
