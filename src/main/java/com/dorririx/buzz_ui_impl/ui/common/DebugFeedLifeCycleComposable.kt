/*
 * Wraps feed widget content in an optional debug overlay. It reads a MainFeatureConfig from the
 * parent of the current Koin scope, checks its lifecycle-log gate, and draws the same lifecycle
 * label in the top-end and bottom-end corners. When the gate is off or no data is passed, the
 * content is shown bare, with no extra Box.
 */
package com.dorririx.buzz_ui_impl.ui.common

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
import app.feed.model.FeedWidgetLifecycleData
import app.gating.MainFeatureConfig
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import common.util.orFalse

/**
 * Shows [content]; when the lifecycle debug gate is enabled and [data] is given,
 * overlays the widget's lifecycle state at the top and bottom.
 */
@Composable
fun DebugFeedWidgetLifeCycleComposable(
    data: FeedWidgetLifecycleData? = null,
    content: @Composable () -> Unit
) {
    val scope = LocalKoinScopeCL.current.parentScope
    // remember has no keys, so the config is looked up once and not again if the Koin scope
    // changes later. A missing scope or binding leaves it null.
    val mainFeatureConfig: MainFeatureConfig? = remember {
        scope?.getOrNull<MainFeatureConfig>()
    }
    // A null config or flag short-circuits the chain to null before orFalse is applied.
    val isDebugEnabled =
        mainFeatureConfig?.isDebugLifecycleLogEnable?.isEnabled.orFalse()
    if (isDebugEnabled && data != null) {
        // The content is drawn first so both labels layer above it.
        Box(contentAlignment = Alignment.TopStart) {
            content()
            DebugTextView(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(start = 16.dp, top = 24.dp, end = 16.dp),
                data = data
            )
            DebugTextView(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
                data = data
            )
        }
    } else {
        content()
    }
}

/**
 * The background comes before the padding, so the 8 dp inset sits inside the rounded black pill
 * around the text.
 */
@Composable
private fun DebugTextView(
    modifier: Modifier,
    data: FeedWidgetLifecycleData
) {
    val modifierWithBackground = modifier
        .background(Color.Black.copy(alpha = 0.5f), shape = RoundedCornerShape(12.dp))
        .padding(8.dp)
    // For example, this shows "Index : 3 isStarted : true, isResumed : false isFocused : false" in
    // white 10 sp text.
    Text(
        text = "Index : ${data.index} isStarted : ${data.isStarted}, isResumed : ${data.isResumed} isFocused : ${data.isFocused}",
        modifier = modifierWithBackground,
        color = Color.White,
        fontSize = 10.sp
    )
}
