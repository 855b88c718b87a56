/*
 * Draws a card-shaped placeholder with a slowly drifting white sheen. ShineAnimationCard owns an
 * infinite transition and rebuilds a diagonal linear gradient from its current value on each
 * frame. It passes that brush down to ShineAnimationItem, which only paints a full-width rounded
 * box with it.
 */
package com.dorririx.platform.explore.compose.organisms

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Stops run from fully transparent to 30% white, so the gradient's start stays invisible over what
 * lies beneath and its far end is brightest.
 */
private val shineColors = listOf(
    Color.White.copy(alpha = 0f), Color.White.copy(alpha = 0.1f), Color.White.copy(alpha = 0.3f)
)

@Composable
fun ShineAnimationCard(modifier: Modifier = Modifier, height: Dp, cornerRadius: Dp) {
    val infiniteTransition = rememberInfiniteTransition()
    // The value moves from 1600 to 3000 over 3000 ms at constant speed, then back again, so one
    // round trip takes 6 seconds. As the end point slides from (1600,1600) to (3000,3000), the
    // band stretches along the diagonal and the sheen seems to drift.
    val progression by infiniteTransition.animateFloat(1600f, 3000f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ))
    ShineAnimationItem(modifier = modifier, height = height, cornerRadius = cornerRadius,
        brush = Brush.linearGradient(shineColors, Offset(10f, 10f),
            Offset(progression, progression)))
}

@Composable
fun ShineAnimationItem(modifier: Modifier = Modifier, height: Dp, cornerRadius: Dp, brush: Brush) {
    Column(modifier = modifier) {
        // The caller's modifier applies to the outer Column, while this box always fills that
        // width at the given height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(brush = brush, shape = RoundedCornerShape(cornerRadius))
                .clip(RoundedCornerShape(cornerRadius))
        )
    }
}
