/*
 * Adds two Modifier extensions: a shadow drawn behind content as a blurred rounded rectangle, and
 * a click handler that shows no visual indication. The shadow works out its rectangle from the
 * layout size, spread and offsets, blurs the platform paint through PlatformFactory, then draws in
 * the chosen colour.
 */
package com.dorririx.lib_vibe_ui.kmp.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_ui.PlatformFactory

fun Modifier.customShadow(
    color: Color = Color.Black.copy(alpha = 0.7f),
    borderRadius: Dp = 0.dp,
    blurRadius: Dp = 40.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    spread: Float = 10f,
    isBottomShadow: Boolean = false
) = this.drawBehind {
    // The spread Float is read as dp, so at density 2 the default 10f becomes 20px.
    val spreadPx = spread.dp.toPx()
    val offSetXPx = offsetX.toPx()
    val offSetYPx = offsetY.toPx()
    val canvas = this.drawContext.canvas
    val paint = Paint()
    val frameworkPaint = paint.asFrameworkPaint()

    val widthPx = size.width
    val heightPx = size.height

    // With no offsets and a 20px spread on a 100x50 box, the rectangle runs from (-20,-20) to
    // (120,70).
    var left = offSetXPx - spreadPx
    var top = offSetYPx - spreadPx
    // With isBottomShadow the right edge stops at the content width, ignoring both spread and
    // offsetX.
    var right = if (isBottomShadow) widthPx else widthPx + spreadPx + offSetXPx
    var bottom = heightPx + spreadPx + offSetYPx

    // A zero blur skips the platform call and leaves a sharp-edged fill.
    if (blurRadius != 0.dp) {
        PlatformFactory.create().applyBlur(
            frameworkPaint,
            blurRadius.toPx()
        )
    }

    frameworkPaint.setColor(color.toArgb())
    canvas.drawRoundRect(
        left = left,
        top = top,
        right = right,
        bottom = bottom,
        radiusX = borderRadius.toPx(),
        radiusY = borderRadius.toPx(),
        paint = paint
    )
}

fun Modifier.rippleFreeClickable(
    isEnabled: Boolean = true,
    onClick: () -> Unit
) = this.composed {
    // composed gives each use site its own interaction source, kept across recompositions.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // A null indication removes the ripple, and the wrapping lambda looks up onClick only when a
    // click happens.
    this.clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = isEnabled,
        onClick = { onClick() }
    )
}
