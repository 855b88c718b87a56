/*
 * Wraps feed content and, when the debugFeedGrid gate is enabled and a StickerConfig is given,
 * overlays two labels with the sticker's index and lifecycle flags at the top-end and bottom-end
 * corners. GatingService is looked up in the Koin scope from LocalKoinScope; with no scope or
 * service the gate counts as off and the content renders unchanged.
 */
package com.dorririx.buzz_ui.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.composableRepository.di.LocalKoinScope
import feed.StickerConfig
import gating.GatingService

@Composable
fun DebugFeedWidgetLifeCycleComposable(
    data: StickerConfig? = null,
    content: @Composable () -> Unit
) {
    val koinScope = LocalKoinScope.current.getOrNull()
    // remember has no keys, so the service is resolved once when this enters the composition and a
    // later scope change is not picked up.
    val gatingService = remember { koinScope?.get<GatingService>() }
    val isMapperDebugEnabled = gatingService?.debugFeedGrid?.isEnabled ?: false
    // A null data value also falls back to plain content, since the labels read its fields.
    if (isMapperDebugEnabled && data != null) {
        // Box stacks later children on top, so the labels draw over the content.
        Box {
            content()
            DebugTextView(
                modifier = Modifier.align(Alignment.TopEnd).padding(start = 16.dp, end = 16.dp, top = 24.dp),
                data = data
            )
            DebugTextView(
                modifier = Modifier.align(Alignment.BottomEnd).padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
                data = data
            )
        }
    } else {
        content()
    }
}

@Composable
private fun DebugTextView(
    modifier: Modifier,
    data: StickerConfig
) {
    Text(
        text = "Index : ${data.index} isStarted : ${data.isStarted}, isResumed : ${data.isResumed} isFocused : ${data.isFocused}",
        color = Color.White,
        modifier = modifier
            .background(
                color = Color.Black.copy(alpha = 0.5f),
                shape = RoundedCornerShape(12.dp)
            )
            .padding(8.dp),
        fontSize = 10.sp
    )
}
