/*
 * Holds the zoom and pan of a board of width by height pixels as Compose MutableStates for the UI
 * to read. onTransformGesture (gestures) and zoomTo (programmatic zoom) both pick a new scale,
 * derive an offset with adjustOffset, bound it with clampOffset, then write offsetState and
 * scaleState. setWidth only stores the container width. The fit zoom in maxScrollState is
 * recomputed when the next gesture arrives.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.VibeUtils

class ActivityBoardState(
    val width: Int,
    val height: Int,
    private val onPinchZoom: (oldScale: Float, newscale: Float) -> Unit,
    private val onPanChange: (pan: Offset) -> Unit,
    private val needDefaultZoom: Boolean,
) {
    /**
     * Twice the pixel value of 88 dp, added to the container width wherever the fit zoom or offset
     * bounds are computed.
     */
    private val edgePadding = VibeUtils().dpToPx(88) * 2
    private val containerWidthState: MutableState<Int> = mutableStateOf(width)
    /**
     * Fixed at construction at 500 px beyond each edge, so a 1000 by 800 board gives x from -500
     * to 1500 and y from -500 to 1300.
     */
    val visibleBoundaries: VisibleBoundaries = VisibleBoundaries(
        xStart = -500,
        xEnd = width + 500,
        yStart = -500,
        yEnd = height + 500,
    )

    private val maxScrollState: MutableState<Float> = mutableStateOf(
        fitZoom(bw = containerWidthState.value + edgePadding, width = width),
    )

    /**
     * The same MutableState object as maxScrollState, so the fit zoom written in
     * onTransformGesture is the minZoom it then passes to clampZoom.
     */
    val zoomState: MutableState<Float> = maxScrollState

    val offsetState: MutableState<StickyBoardOffsetState> = mutableStateOf(
        StickyBoardOffsetState(
            offset = Offset(halfWidth(width), offsetForScale(if (needDefaultZoom) ZoomLevelConverter.defaultZoom else zoomState.value, height)),
            duration = 0,
        ),
    )

    val scaleState: MutableState<StickyBoardScaleState> = mutableStateOf(
        StickyBoardScaleState(scale = if (needDefaultZoom) ZoomLevelConverter.defaultZoom else zoomState.value, duration = 0),
    )

    val scaleValueState: MutableState<Float> = mutableStateOf(scaleState.value.scale)
    val gestureActiveState: MutableState<Boolean> = mutableStateOf(false)

    fun setWidth(width: Int) {
        containerWidthState.value = width
    }

    fun setOffset(offset: Offset, duration: Int) {
        offsetState.value = StickyBoardOffsetState(offset, duration)
    }

    fun zoomTo(value: Float, onZoom: ((oldScale: Float, newScale: Float) -> Unit)?) {
        val oldScale = scaleState.value.scale
        val containerWidthPx = containerWidthState.value + edgePadding

        // The scale is written before the offset is bounded. When clampOffset returns null, the
        // new scale stays, but the offset and onZoom are left untouched.
        scaleState.value = StickyBoardScaleState(scale = value, duration = 0)
        scaleValueState.value = value

        val nextOffset = adjustOffset(
            centroidDelta = Offset(0f, heightFraction(height)),
            oldScale = oldScale,
            newScale = value,
            pan = Offset(0f, 0f),
            offset = offsetState.value.offset,
        )
        val clampedOffset = clampOffset(nextOffset, value, containerWidthPx, width, height)
        if (clampedOffset != null) {
            offsetState.value = StickyBoardOffsetState(clampedOffset, 0)
            onZoom?.invoke(oldScale, value)
        }
    }

    fun onTransformGesture(
        gestureZoom: Float,
        pan: Offset,
        centroid: Offset,
        animDuration: Int,
    ) {
        val zoomInfo = scaleState.value
        val containerWidthPx = containerWidthState.value + edgePadding
        maxScrollState.value = fitZoom(containerWidthPx, width)

        val clampedZoom = clampZoom(
            oldScaleState = zoomInfo,
            gestureZoom = gestureZoom,
            minZoom = zoomState.value,
        ) ?: return

        // A changed zoom reports only onPinchZoom, otherwise only onPanChange. Both fire before
        // clampOffset, so listeners are notified even if that call returns null and nothing is
        // stored.
        if (zoomInfo.scale != clampedZoom) {
            onPinchZoom(zoomInfo.scale, clampedZoom)
        } else {
            onPanChange(pan)
        }

        val nextOffset = adjustOffset(
            centroidDelta = centroidOffset(width, height, centroid),
            oldScale = zoomInfo.scale,
            newScale = clampedZoom,
            pan = pan,
            offset = offsetState.value.offset,
        )
        val clampedOffset = clampOffset(
            delta = nextOffset,
            newScale = clampedZoom,
            boundingWidth = containerWidthPx,
            width = width,
            height = height,
        ) ?: return

        offsetState.value = StickyBoardOffsetState(clampedOffset, animDuration)
        scaleState.value = StickyBoardScaleState(clampedZoom, animDuration)
        scaleValueState.value = scaleState.value.scale
        // Set on each applied gesture and never cleared in this class.
        gestureActiveState.value = true
    }

    fun setScale(zoom: Float, duration: Int) {
        scaleState.value = StickyBoardScaleState(scale = zoom, duration = duration)
        scaleValueState.value = zoom
    }
}
