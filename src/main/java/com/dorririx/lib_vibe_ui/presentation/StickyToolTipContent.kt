/*
 * Composable that draws the sticky layer at the top center of the given box, then records its
 * impression in the given tracking scope.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionScope
import com.dorririx.lib_vibe_ui.sticky.view.StickyLayer

internal class StickyToolTipContent(
    private val stickyToolTip: BoxScope,
    private val fragment: VibeFragment
) {

    @Composable
    operator fun invoke(trackImpressionScope: TrackImpressionScope) {
            // The with block is needed because align requires BoxScope as its receiver. The offset
            // then shifts the layer 2dp right and 15dp down, and the padding reserves 32dp at its
            // end.
            StickyLayer(
                modifier = with(stickyToolTip) { Modifier.align(Alignment.TopCenter) }
                    .offset(x = 2.dp, y = 15.dp)
                    .padding(end = 32.dp)
            )
            fragment.analyticsLogger.trackStickyImpression(trackImpressionScope)
    }
}
