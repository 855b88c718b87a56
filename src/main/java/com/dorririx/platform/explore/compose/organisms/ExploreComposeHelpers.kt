package com.dorririx.platform.explore.compose.organisms

import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import com.dorririx.composableRepository.LottiePlayerIntComposable
import dimens.Dimens
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.Shader
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.layout
import so.ExploreSectionItem
import kotlin.math.cos
import kotlin.math.sin

/**
 * The explore organisms' shared animation, gradient and layout helpers.
 */

/** A float moving from initial to target and back, forever, after a start delay. */
@Composable
fun InfiniteTransition.animateLoopingFloat(initial: Float, target: Float, duration: Int, delay: Int): State<Float> =
    animateFloat(initial, target, infiniteRepeatable(tween<Float>(duration, delay, LinearEasing), RepeatMode.Reverse), "loop")

@Composable
fun animateInfiniteFloat(
    transition: InfiniteTransition,
    initial: Float,
    target: Float,
    duration: Int,
    delay: Int,
    repeatMode: RepeatMode
): State<Float> = transition.animateFloat(initial, target, infiniteRepeatable(tween<Float>(duration, delay, LinearEasing), repeatMode), "infinite")

/** Caps the width at a fraction of the width offered. */
fun Modifier.maxWidthFraction(fraction: Float): Modifier = layout { measurable, constraints ->
    val maxWidth = if (constraints.hasBoundedWidth) (constraints.maxWidth * fraction).toInt() else constraints.maxWidth
    val placeable = measurable.measure(constraints.copy(minWidth = minOf(constraints.minWidth, maxWidth), maxWidth = maxWidth))
    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
}

/** A linear gradient across the whole area at the given angle (0 runs left to right). */
fun Brush.Companion.angledGradient(colors: List<Color>, stops: List<Float>, angleInDegrees: Float): Brush =
    object : ShaderBrush() {
        override fun createShader(size: Size): Shader {
            val radians = Math.toRadians(angleInDegrees.toDouble())
            val dx = (cos(radians) * size.width / 2).toFloat()
            val dy = (sin(radians) * size.height / 2).toFloat()
            val center = Offset(size.width / 2, size.height / 2)
            return LinearGradientShader(center - Offset(dx, dy), center + Offset(dx, dy), colors, stops)
        }
    }

/** A "local" section's card: the title and the user's name over the image, without the live box. */
@Composable
fun BoxScope.ContinueWatchingCardComposable(pageConfig: ExploreSectionItem?) {
    LiveContentOrganismBottom(Modifier.align(Alignment.BottomStart), pageConfig?.title, pageConfig?.userName)
}

/** A loading card's content: the loader animation, centred (what ComposableSingletons' copy holds). */
@Composable
fun loaderContent() {
    Box(modifier = Modifier.fillMaxWidth()) {
        LottiePlayerIntComposable(Modifier.size(Dimens.loaderSize).align(Alignment.Center), com.dorririx.common.R.raw.dorririx_loader, {})
    }
}
