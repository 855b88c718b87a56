package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
object VibeCardSingletons {
    /**
     * Passed as goLiveElement below, so this header shows no go-live content.
     */
    internal val lambda1: (@Composable () -> Unit) = {}

    internal val lambda2: @Composable RowScope.() -> Unit = {
        titleAndSubTitle(title = "Show Name Char Limit 20", subTitle = "Trend Name Char limit 24")
    }

    /**
     * Fixed sample: live state on, count 645, with 12dp of space kept at the end.
     */
    internal val lambda3: @Composable () -> Unit = {
        liveCountAndTextLayout(
            modifier = Modifier.padding(end = 12.dp),
            isLive = true,
            count = 645
        )
    }

    /**
     * Builds a single-line-title header from the three sample slots above.
     */
    internal val lambda4: @Composable () -> Unit = {
        vibeHeader(
            displayTwoLinesTitle = false,
            goLiveElement = lambda1,
            titleElement = lambda2,
            liveNowElement = lambda3
        )
    }

    internal val lambda5: @Composable () -> Unit = {
        canvas()
    }
}
