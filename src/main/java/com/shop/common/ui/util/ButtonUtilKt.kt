/*
 * Call-to-action buttons drawn as single-line, bold, centred CoponaText, plus click modifiers. The
 * colour variants delegate to ctaButton, which fixes the font size, padding and modifier order, so
 * the shared button shape and padding change in one place. The click modifiers use composed so
 * each element remembers its own interaction source, and in the throttled variant its own
 * EventThrottler, across recompositions.
 */
package com.shop.common.ui.util

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens

/**
 * Modifier order matters here: clip comes before background, so the colour fills only the rounded
 * shape. Padding comes after background, so the coloured area includes the dp20/dp10 inset around
 * the text.
 */
@Composable
internal fun ctaButton(
    modifier: Modifier,
    text: String,
    cornerRadius: Dp,
    bgColor: Color,
    textColor: Color,
) {
    CoponaText(
        text = text,
        fontSize = AppDimens.sp14,
        textColor = textColor,
        fontWeight = FontWeight.Bold,
        textCenterAlign = true,
        maxLines = 1,
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(bgColor)
            .padding(
                horizontal = AppDimens.dp20,
                vertical = AppDimens.dp10
            )
    )
}


/**
 * Black background with colorPalette26 text. clipRadius is passed straight through as the corner
 * radius.
 */
@Composable
internal fun ctaButtonBlack(
    modifier: Modifier,
    text: String,
    clipRadius: Dp
) {
    ctaButton(
        modifier = modifier,
        text = text,
        cornerRadius = clipRadius,
        bgColor = Color.Black,
        textColor = AppColors.colorPalette26
    )
}

/**
 * Uses colorPalette26 as the background and colorPalette10 for the text.
 */
@Composable
internal fun ctaButtonWhite(
    modifier: Modifier,
    text: String,
    clipRadius: Dp
) {
    ctaButton(
        modifier = modifier,
        text = text,
        cornerRadius = clipRadius,
        bgColor = AppColors.colorPalette26,
        textColor = AppColors.colorPalette10
    )
}

/**
 * Unlike ctaButton, there is no clip. The background is drawn first and the rounded border is
 * drawn over it. Padding is applied last, so the text sits inside both.
 */
@Composable
internal fun ctaButtonWithBorder(
    modifier: Modifier,
    text: String,
    cornerRadius: Dp,
    bgColor: Color,
    borderColor: Color,
    borderWidth: Dp,
    textColor: Color,
) {
    CoponaText(
        text = text,
        fontSize = AppDimens.sp14,
        textColor = textColor,
        fontWeight = FontWeight.Bold,
        textCenterAlign = true,
        maxLines = 1,
        modifier = modifier
            .background(bgColor)
            .border(borderWidth, borderColor, RoundedCornerShape(cornerRadius))
            .padding(
                horizontal = AppDimens.dp20,
                vertical = AppDimens.dp10
            )
    )
}


/**
 * Without a clickable indication, no ripple or press effect is drawn. The remembered interaction
 * source is kept for the life of this element, not recreated on each recomposition.
 */
fun Modifier.noRippleClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit,
): Modifier = composed(
    factory = {
        val interactionSource = remember { MutableInteractionSource() }
        this.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = { onClick() }
        )
    }
)

// Clicks are passed through an EventThrottler so repeated events are dropped
fun Modifier.singleClickable(
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        // This metadata appears only in inspector tooling under the name "clickable"; it does not
        // change click behaviour.
        name = "clickable"
        properties["enabled"] = enabled
        properties["onClickLabel"] = onClickLabel
        properties["role"] = role
        properties["onClick"] = onClick
    },
    factory = {
        val eventThrottler = remember { EventThrottler.createThrottler() }
        this.clickable(
            indication = LocalIndication.current,
            interactionSource = remember { MutableInteractionSource() },
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = { eventThrottler.invokeThrottled { onClick() } }
        )
    }
)

/** A click that drops repeats within the throttle window, like singleClickable. */
fun Modifier.clickableSingle(onClick: () -> Unit): Modifier = singleClickable(onClick = onClick)

/** A plain click with the default ripple. */
fun Modifier.clickableWithDefaults(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** A click that shows the default ripple. */
fun Modifier.rippleClickable(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** A click on a surface such as a tab: no ripple, as noRippleClickable. */
fun Modifier.clickableSurface(onClick: () -> Unit): Modifier = noRippleClickable(onClick = onClick)

/** The white call-to-action button of the given height, for a dark bar. */
@Composable
fun primaryButton(
    modifier: Modifier,
    text: String,
    height: Dp,
) {
    // The caller's height is applied before ctaButton adds its clip, background and padding, so
    // the total height is exactly the given value. For a height of 48dp, the text gets 48dp minus
    // twice dp10 vertically. Corners are fixed at dp4.
    ctaButton(
        modifier = modifier.height(height),
        text = text,
        cornerRadius = AppDimens.dp4,
        bgColor = Color.White,
        textColor = Color.Black,
    )
}
