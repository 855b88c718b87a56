/*
 * Collects sample header parts as singleton lambdas. These are a localized go-live label, a back
 * icon, a title row with a very long title, a live count, a sized cross icon, a creator header and
 * a go-live button. Each one calls a header composable with fixed arguments. The click handlers
 * are empty lambdas, so tapping does nothing.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorririx.common.R
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

@Suppress("unused")
object VibeHeaderSingletons {
    /**
     * The text comes from the com.dorririx.common string resources, so it follows the device
     * locale. The RowScope receiver means only a Row's content can invoke this lambda.
     */
    internal val goLiveLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.go_live),
            color = Color.White,
            style = SoraTypography.captionTypography.h2
        )
    }
    internal val backIcon: (@Composable () -> Unit) = {
        HeaderBackIcon()
    }
    /**
     * The title repeats one sentence twice, giving well over a hundred characters, while the
     * subtitle stays short.
     */
    internal val longTitleAndSubTitle: @Composable RowScope.() -> Unit = {
        TitleAndSubTitle(
            title = "Tile is unbelievably long and tiring to read it. Tile is unbelievably long and tiring to read it.",
            subtitle = "Trend Name Char limit 24"
        )
    }
    /**
     * Shows a live state with a fixed count of 120 and 12dp of padding at the end.
     */
    internal val liveCount: @Composable () -> Unit = {
        LiveCountAndTextLayout(
            modifier = Modifier.padding(end = 12.dp),
            isLive = true,
            liveCount = 120
        )
    }
    /**
     * The icon gets a 32dp square with 4dp of padding inside it, which leaves 24dp for the drawn
     * content.
     */
    internal val crossIcon: @Composable (Modifier) -> Unit = {
        CrossIcon(
            modifier = Modifier
                .size(32.dp)
                .padding(4.dp), onClick = {}
        )
    }
    internal val creatorHeader: @Composable () -> Unit = {
        CreatorHeader(title = "Show Name Char Limit 20", subtitle = "Trend Name Char limit 24")
    }
    /**
     * The empty onClick means a tap on this button has no effect.
     */
    internal val goLiveButton: (@Composable () -> Unit) = {
        HeaderGoLiveButton(onClick = {})
    }
}
