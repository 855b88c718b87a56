/*
 * Shows a full-screen white loading screen whose centered content spins without end. An infinite
 * transition drives an angle from 0 to 360 degrees every 1.5 seconds at constant speed. A rotate
 * modifier on the Box applies that angle to the content produced by the SharedResourceHolder.get()
 * call.
 */
package com.shop.common.ui.Loader

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import com.shop.common.api.shared.SharedResourceHolder

@Composable
fun AlsariaWebViewLoaderScreen() {


    // The transition is remembered, so the spin continues across recompositions instead of
    // restarting.
    val infiniteTransition = rememberInfiniteTransition(label = "")


    // LinearEasing keeps the speed even, so at 750 ms the angle is 180. Restart jumps from 360
    // back to 0, which looks seamless because both are the same orientation.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // rotate turns the Box around its center, and reading angle here recomposes this scope on
        // every frame.
        Box(modifier = Modifier.rotate(angle)) {
            SharedResourceHolder.get()
        }
    }
}
