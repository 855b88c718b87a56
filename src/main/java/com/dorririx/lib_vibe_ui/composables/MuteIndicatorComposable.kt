/*
 * Shows a full-screen near-black overlay with a microphone-off icon whose opacity pulses forever
 * between 0 and 0.8. One infinite transition drives a single alpha value applied to the whole Box,
 * so the background and icon fade together, while the icon's bottom padding comes from the screen
 * height.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorririx.composableRepository.ColorPalette
import com.dorririx.lib_vibe_ui.R

@Composable
fun MuteIndicatorComposable() {
    val transition = rememberInfiniteTransition(label = "MuteIndicator")
    // RepeatMode.Reverse makes alpha climb to 0.8 and then fall back towards 0 instead of jumping;
    // each pass is a 1500 ms eased tween with a 500 ms delay.
    val alpha by transition.animateFloat(
        initialValue = 0f,
        targetValue = 0.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1500,
                delayMillis = 500,
                easing = CubicBezierEasing(0.2f, 0.0f, 0.2f, 1.0f)
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "MuteIndicator"
    )

    val deviceHeight = LocalConfiguration.current.screenHeightDp
    // This is one tenth of the screen height in dp, e.g. 800 dp gives 80.
    val topPadding = deviceHeight * 1f /10

    Box(modifier = Modifier
        .fillMaxSize()
        .alpha(alpha = alpha)
        .background(ColorPalette.nearBlack),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_microphone_off),
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = (topPadding - (1f * 10)).dp)
                .width(250.dp),
        )
    }
}
@Preview
@Composable
private fun preview() {
    Box(modifier = Modifier
        .fillMaxSize()
    ) {
        MuteIndicatorComposable()
    }
}
