/*
 * Helper math for panning and zooming an activity board. The min and max offset functions give the
 * bounds that clampOffset applies. clampZoom and clampOffset return null instead of throwing when
 * their bounds cross. adjustOffset moves the offset so the point under the gesture centroid stays
 * fixed while the scale changes. centerOffset applies the stored offset and scale around the
 * screen center.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter

/**
 * Scales the offset about the screen center. For example, with width 1000, height 800, offset
 * (600,400) and scale 2, the result is (100,0)*2+(500,400) = (700,400).
 */
fun centerOffset(state: ActivityBoardState): Offset =
    (state.offsetState.value.offset - Offset(halfWidth(state.width), state.height.toFloat() / 2f)) * state.scaleState.value.scale + Offset(halfWidth(state.width), state.height.toFloat() / 2f)

fun halfWidth(width: Int): Float = width.toFloat() * 0.5f

fun heightFraction(height: Int): Float = height.toFloat() * 0.265f

/**
 * At scale 1 the second term is zero, which leaves 0.765*height. With height 1000 and scale 0.5,
 * the result is 765 + 0.5*2*265 = 1030.
 */
fun offsetForScale(scale: Float, height: Int): Float {
    val one = 1f
    return height * 0.765f + ((one - scale) * (one / scale) * heightFraction(height))
}

// Pan bounds: half the bounding width plus a fixed margin of 180, scaled by the new zoom.
fun minOffsetY(boundingWidth: Int, newScale: Float, height: Int) =
    (height.toFloat() - (180 + boundingWidth / 2f) * newScale - height.toFloat() * 0.5f) / newScale + height.toFloat() * 0.5f

/**
 * Uses the same margin as minOffsetY, but is anchored at 0.53 of the height instead of the full
 * height.
 */
fun maxOffsetY(boundingWidth: Int, newScale: Float, height: Int) =
    (0.53f * height + (180 + boundingWidth / 2f) * newScale - height.toFloat() * 0.5f) / newScale + height.toFloat() * 0.5f

/**
 * With boundingWidth 1000, width 1000 and scale 1, this gives (680-500)+500 = 680, and minOffsetX
 * gives 320.
 */
fun maxOffsetX(boundingWidth: Int, newScale: Float, width: Int) =
    ((180 + boundingWidth / 2f) * newScale - halfWidth(width)) / newScale + halfWidth(width)

fun minOffsetX(boundingWidth: Int, newScale: Float, width: Int) =
    (width - (180 + boundingWidth / 2f) * newScale - halfWidth(width)) / newScale + halfWidth(width)

fun centroidOffset(width: Int, height: Int, centroid: Offset): Offset =
    Offset((width * -0.5f) + centroid.x, (height * 0.029999971f) + centroid.y)

fun Modifier.lazyLayoutPointerInput(state: ActivityBoardState): Modifier {
    return pointerInput(Unit) {
        // Only zoom, pan and centroid are passed on; rotation is dropped and a fixed 0 goes as the
        // last argument.
        detectTransformGestures(panZoomLock = true) { centroid, pan, zoom, rotation ->
            state.onTransformGesture(zoom, pan, centroid, 0)
        }
    }
}

/**
 * For example, bw 2000 and width 1000 give a candidate of 0.5, which then lies between the two
 * ZoomLevelConverter limits.
 */
fun fitZoom(bw: Int, width: Int): Float {
    val candidate = width.toFloat() / bw.toFloat()        // zoom at which the board fits the screen
    val capped    = minOf(ZoomLevelConverter.defaultZoom, candidate)  // never exceed the default zoom
    return maxOf(capped, ZoomLevelConverter.zeroZoom)     // never go below the zero zoom level
}

fun clampZoom(
    oldScaleState: StickyBoardScaleState,
    gestureZoom: Float,
    minZoom: Float
): Float? {
    // coerceIn throws when minZoom is above sixZoom, and that case returns null.
    return try {
        (oldScaleState.scale * gestureZoom).coerceIn(minZoom, ZoomLevelConverter.sixZoom)
    } catch (e: IllegalArgumentException) {
        null
    }
}

/**
 * Returns null once a min bound exceeds its max. For X that happens when
 * 2*(180+boundingWidth/2)*newScale < width. For Y it happens when 2*(180+boundingWidth/2)*newScale
 * < 0.47*height.
 */
fun clampOffset(delta: Offset, newScale: Float, boundingWidth: Int, width: Int, height: Int): Offset? =
    try {
        val clampedX = delta.x.coerceIn(
            minOffsetX(boundingWidth, newScale, width),
            maxOffsetX(boundingWidth, newScale, width)
        )
        val clampedY = delta.y.coerceIn(
            minOffsetY(boundingWidth, newScale, height),
            maxOffsetY(boundingWidth, newScale, height)
        )
        Offset(clampedX, clampedY)
    } catch (_: IllegalArgumentException) {
        null
    }

/**
 * The centroid delta is taken out at the old scale and put back at the new one, and pan is
 * converted by the old scale. With delta (100,0), old scale 1, new scale 2 and zero pan and
 * offset, the result is (-50,0).
 */
fun adjustOffset(centroidDelta: Offset, oldScale: Float, newScale: Float, pan: Offset, offset: Offset) =
    offset - centroidDelta / oldScale + centroidDelta / newScale + pan / oldScale

/**
 * This is the inverse of lerp: lerp(10,20,0.25) = 12.5 and inverseLerp(10,20,12.5) = 0.25. Equal
 * values divide by zero.
 */
fun inverseLerp(value1: Float, value2: Float, scaled: Float): Float =
    (scaled - value1) / (value2 - value1)

fun lerp(value1: Float, value2: Float, scaled: Float): Float =
    value1 + (value2 - value1) * scaled
