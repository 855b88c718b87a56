/*
 * Draws a thin white playback progress bar along the bottom of the enclosing box. A derived state
 * turns the player's progress flow into a position-over-duration fraction. That fraction is then
 * animated, so the bar glides between updates instead of jumping. Compact mode drops the side and
 * bottom insets.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import com.melravo.playercore.ui.LocalUiProgressDataCL
import com.melravo.playercore.ui.LocalVideoSpecCL
import common.util.orFalse

@Composable
fun BoxScope.MediaProgressBar() {
    val videoSpec = LocalVideoSpecCL.current
    val shouldHideFullControls = videoSpec?.compactMode.orFalse()
    // Null when no progress flow is provided; otherwise the state holds null until the first
    // emission.
    val uiProgressFlow = LocalUiProgressDataCL.current?.collectAsState(initial = null)

    val videoProgress = remember {
        derivedStateOf {
            // Example: position 30000 and duration 120000 give 0.25. A null flow or a null value
            // gives 0f.
            uiProgressFlow?.value?.let {
                val duration = it.duration
                uiProgressFlow.value?.position?.toFloat()?.div(duration)
            } ?: 0f
        }
    }

    // Each new fraction is tweened linearly over 420 ms, which smooths the jumps between progress
    // emissions.
    val progress by animateFloatAsState(
        targetValue = videoProgress.value,
        animationSpec = tween(durationMillis = 420, easing = LinearEasing),
        label = ""
    )

    // Compact mode keeps only the 3dp height. Otherwise the bar is inset 12dp on each side and
    // raised 48dp from the bottom.
    val modifier = Modifier.then(
        if (shouldHideFullControls) Modifier.height(3.dp) else Modifier
            .padding(start = 12.dp, end = 12.dp, bottom = 48.dp)
            .height(3.dp)
    )

    // The 10% white background forms the track behind the 80% white fill, and butt caps keep the
    // end of the fill square.
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .background(color = Color.White.copy(alpha = 0.1f)),
        color = Color.White.copy(alpha = 0.8f),
        strokeCap = StrokeCap.Butt
    )
}
