/*
 * Compose Modifier extensions for rounded-corner clipping, debounced clicks without a ripple,
 * widget performance callbacks fired during placement, offset shadows and debug outlines, plus a
 * helper that reports which lazy-list item keys count as visible. The click wrappers keep their
 * last-accepted timestamp in state remembered inside composed, so each modified element debounces
 * on its own. The shadow and border helpers draw behind the content through the framework paint
 * that backs a Compose Paint.
 */
package com.dorririx.buzz_ui_impl.ui.common

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.analytics3.WidgetListener
import com.dorririx.buzz_ui_impl.analytics.BuzzUiAnalytics

/**
 * The Float overload of RoundedCornerShape takes the radius in pixels, not dp.
 */
internal fun Modifier.clipAllRadius(radius: Float) = composed {
    val shape = RoundedCornerShape(radius)
    clip(shape)
}

internal fun Modifier.clipTopRadius(radius: Float) = composed {
    val shape = RoundedCornerShape(topStart = radius, topEnd = radius)
    clip(shape)
}

internal fun Modifier.clipBottomRadius(radius: Float) = composed {
    val shape = RoundedCornerShape(bottomStart = radius, bottomEnd = radius)
    clip(shape)
}

/**
 * With clipTopOnly true, the bottom corners stay square; otherwise all four corners are rounded.
 */
internal fun Modifier.clipWidgetRadius(radius: Float, clipTopOnly: Boolean) =
    if (clipTopOnly) clipTopRadius(radius) else clipAllRadius(radius)

internal fun Modifier.rippleFreeClickable(
    isEnabled: Boolean = true,
    debounceInterval: Long = 400L, onClick: () -> Unit,
) = composed {
    // Starting at zero means the first click always passes, because the current time minus zero
    // exceeds any sane interval.
    val lastClickTime = remember { mutableLongStateOf(0) }
    val interactionSource =
        remember { MutableInteractionSource() }

    clickable(
        enabled = isEnabled,
        interactionSource = interactionSource,
        indication = null,
        onClick = {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime.longValue >= debounceInterval || currentTime < lastClickTime.longValue) {
                // The timestamp moves only on accepted clicks. With a 400 ms interval and the last
                // accepted click at 1000, a click at 1300 is dropped and one at 1400 runs. The
                // currentTime < last check accepts a click after the wall clock jumps backwards;
                // without it, clicks would stay blocked until the clock caught up.
                lastClickTime.longValue = currentTime
                onClick()
            }
        },
    )
}

@OptIn(ExperimentalFoundationApi::class)
internal fun Modifier.rippleFreeMultiClickable(
    isEnabled: Boolean = true,
    debounceInterval: Long = 400L,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) = composed {
    val lastClickTime = remember { mutableLongStateOf(0) }
    val interactionSource =
        remember { MutableInteractionSource() }

    combinedClickable(
        enabled = isEnabled,
        interactionSource = interactionSource,
        indication = null,
        onLongClick = onLongClick,
        onClick = {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime.longValue >= debounceInterval || currentTime < lastClickTime.longValue) {
                // Only taps are debounced; onLongClick is passed straight through with no time
                // check.
                lastClickTime.longValue = currentTime
                onClick()
            }
        },
    )
}

internal fun Modifier.trackWidgetPerfEvent(
    perfEventHandler: WidgetListener?, buzzAnalyticsLogger: BuzzUiAnalytics?
) =
    layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)

        // The callbacks run inside the placement block, so they fire on every placement pass, not
        // once per widget. The logger gets the handler even when it is null.
        layout(placeable.width, placeable.height) {
            perfEventHandler?.onWidgetHidden()
            buzzAnalyticsLogger?.sendPerfEvent(perfEventHandler)
            placeable.placeRelative(0, 0)
        }
    }

@Composable
fun LazyListState.visibleItemsWithThreshold(percentThreshold: Float): List<String> {
    // Keying remember on the list state rebuilds the derived state for a new LazyListState.
    // derivedStateOf rereads layoutInfo, but it triggers recomposition only when the resulting key
    // list changes.
    val visibleItemKeys by remember(this) {
        derivedStateOf {
            val info = layoutInfo
            val visibleItemsInfo = info.visibleItemsInfo
            if (visibleItemsInfo.isEmpty()) {
                emptyList()
            } else {
                visibleItemsInfo.toMutableList().apply {
                    // Last item
                    val lastItem = last()
                    val viewportEnd = info.viewportEndOffset + info.viewportStartOffset

                    // At most one item is dropped from each end. With a threshold of 0.5 and a
                    // viewportEnd of 1000, a last item at offset 950 with size 200 gives 1050, so
                    // it is removed; at offset 900 it gives exactly 1000 and is kept.
                    if (lastItem.offset + (percentThreshold * lastItem.size) > viewportEnd) {
                        removeLast()
                    }
                    // First item
                    val firstItem = firstOrNull()

                    // With a start offset of 0, a first item at offset -120 with size 200 and a
                    // threshold of 0.5 gives -20, so it is removed.
                    if (firstItem != null && firstItem.offset + (firstItem.size * percentThreshold) < info.viewportStartOffset) {
                        removeFirst()
                    }
                }.map { itemKey ->
                    itemKey.key.toString()
                }
            }
        }
    }
    return visibleItemKeys
}

internal fun Modifier.customShadow(
    spread: Float,
    offsetX: Dp,
    offsetY: Dp,
    isBottomShadow: Boolean,
    color: Color,
    borderRadius: Dp
) = drawBehind {
    drawIntoCanvas { canvas ->
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        // spread is read as dp and converted to pixels; left and top move outward by the spread
        // and inward by the offsets.
        val spreadPx = spread.dp.toPx()

        val left = (0F - spreadPx) + offsetX.toPx()
        val top = (0F - spreadPx) + offsetY.toPx()

        // For a bottom shadow, the right edge stays at the content width, so nothing spills past
        // the right side.
        val right = if (isBottomShadow) {
            size.width
        } else {
            size.width + spreadPx + offsetX.toPx()
        }

        val bottom = size.height + spreadPx + offsetY.toPx()

        // The colour is set on the framework paint, which is the one behind the Compose Paint
        // passed to drawRoundRect.
        frameworkPaint.color = color.toArgb()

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
}

fun Modifier.debugBorder(
    color: Color,
    width: Dp
) = drawBehind {
    drawIntoCanvas { canvas ->
        val paint = Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        frameworkPaint.color = color.toArgb()
        frameworkPaint.strokeWidth = width.toPx()
        // Stroke style draws only the outline of the element's bounds, leaving the inside
        // unfilled.
        frameworkPaint.style = android.graphics.Paint.Style.STROKE

        canvas.drawRect(
            left = 0F,
            top = 0F,
            right = size.width,
            bottom = size.height,
            paint = paint
        )
    }
}
