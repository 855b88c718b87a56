/*
 * Assembles sample pieces for vibeHeader: an empty go-live slot, a title row, and a live indicator
 * with a fixed count. These are passed into a single header sample, and a separate canvas sample
 * calls canvas().
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
object VibeCardSingletons {
    /**
     * This empty lambda fills the required go-live slot while drawing nothing.
     */
    internal val emptyGoLiveElement: (@Composable () -> Unit) = {}

    /**
     * Because of the RowScope receiver, this lambda can only be invoked by code that supplies a
     * Row scope.
     */
    internal val sampleTitleElement: @Composable RowScope.() -> Unit = {
        titleAndSubTitle(title = "Show Name Char Limit 20", subTitle = "Trend Name Char limit 24")
    }

    /**
     * Shows a live state with a fixed count of 645 and 12dp of padding at the end.
     */
    internal val sampleLiveNowElement: @Composable () -> Unit = {
        liveCountAndTextLayout(
            modifier = Modifier.padding(end = 12.dp),
            isLive = true,
            count = 645
        )
    }

    /**
     * Passes false for displayTwoLinesTitle and wires in the three sample slots above.
     */
    internal val sampleHeader: @Composable () -> Unit = {
        vibeHeader(
            displayTwoLinesTitle = false,
            goLiveElement = emptyGoLiveElement,
            titleElement = sampleTitleElement,
            liveNowElement = sampleLiveNowElement
        )
    }

    internal val sampleCanvas: @Composable () -> Unit = {
        canvas()
    }
}
