/*
 * Draws a vertical zoom slider over the activity board and keeps it in step with the board's zoom.
 * zoomLevelToSlider maps the board's scale to a 0..1 slider position, and sliderToZoomLevel maps a
 * drag back to a zoom that is passed to state.zoomTo, so the two functions must stay inverses of
 * each other. One interaction list is handed to both the Slider and SliderToolTip, and
 * SliderToolTip runs a one-time automatic zoom hint only while that list is empty. Visibility
 * follows a restartable delay that hides the slider after a flag-configured number of seconds
 * without board changes.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard.slider

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_common_api.VibeFlagReader
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.VibeUtils
import com.dorririx.lib_vibe_ui.kmp.activityBoard.ActivityBoardSliderPreview
import com.dorririx.lib_vibe_ui.kmp.activityBoard.ActivityBoardState
import com.dorririx.lib_vibe_ui.kmp.activityBoard.inverseLerp
import com.dorririx.lib_vibe_ui.kmp.activityBoard.lerp
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Vertical zoom slider for the activity board. It is shown whenever the board changes
 * and fades out again after the slider hide timer.
 */
@Composable
fun BoxScope.SliderActivityBoard(
    state: ActivityBoardState,
    scaleState: State<ZoomLevel>,
    isActivityBoardTap: Boolean,
    onZoom: (newScale: Float, theta: Float) -> Unit,
    needToShowToolTip: Boolean = false,
    toolTipShown: (() -> Unit)? = null
) {
    // Passed to both the Slider and SliderToolTip; SliderToolTip treats any entry as user contact
    // and stops the hint.
    val interactions = remember { mutableStateListOf<Interaction>() }
    // The flag is in seconds and is converted to milliseconds because delay below expects
    // milliseconds.
    val sliderHideTimer by remember {
        derivedStateOf {
            val flag = VibeFlagReader.getFlag()
            VibeUtils().secondsToMillis(flag)
        }
    }

    // True while the slider should be visible; only the effect below sets it.
    var abActive by remember {
        mutableStateOf(false)
    }

    val minZoom by remember {
        derivedStateOf { state.zoomState.value }
    }

    // Each change of minZoom or the board scale produces a new MutableState holding the mapped
    // position; drags write into that holder, so a drag's value lasts until the next board scale
    // change replaces it.
    val sliderValue by remember {
        derivedStateOf {
            mutableStateOf(
                zoomLevelToSlider(
                    minZoom,
                    PlatformFactory.createPlatform().maxZoom,
                    state.scaleValueState.value
                )
            )
        }
    }

    // Derived from the holder's current value, so reading it right after writing sliderValue.value
    // gives the zoom for the new position.
    val scaledSliderValue by remember {
        derivedStateOf {
            sliderToZoomLevel(minZoom, PlatformFactory.createPlatform().maxZoom, sliderValue.value)
        }
    }

    // Any key change cancels the running coroutine and starts a new one, so the hide delay
    // restarts from zero on each pan, zoom, tap change or new slider holder; sliderValue is
    // compared by holder identity, not by its value.
    LaunchedEffect(
        state.offsetState.value,
        state.scaleState.value,
        sliderValue,
        isActivityBoardTap
    ) {
        abActive = true
        delay(sliderHideTimer)
        abActive = false
    }


    // The wrapping lambda gives SliderToolTip a non-null callback even when toolTipShown is null.
    SliderToolTip(state, interactions, needToShowToolTip) { toolTipShown?.invoke() }

    // needToShowToolTip keeps the slider visible for the whole hint, whatever the hide timer says.
    AnimatedVisibility(
        visible = abActive || needToShowToolTip,
        modifier = Modifier
            .wrapContentSize()
            .align(Alignment.Center),
        enter = fadeIn(animationSpec = tween(durationMillis = 200)),
        exit = fadeOut(animationSpec = tween(durationMillis = 200))
    ) {
        val trackColor = Color.White.copy(alpha = 0.4f)
        // onValueChange must write the new position before reading scaledSliderValue, otherwise
        // zoomTo would receive the zoom of the previous position.
        Slider(
            value = sliderValue.value,
            onValueChange = {
                sliderValue.value = it
                state.zoomTo(scaledSliderValue, onZoom)
            },
            modifier = Modifier
                .graphicsLayer {
                    // Rotating 270 degrees about the top-left corner stands the track upright with
                    // its start, value 0 and so minZoom, at the bottom.
                    rotationZ = 270f
                    transformOrigin = TransformOrigin(0.0f, 0.0f)
                }
                // measure with swapped width/height so the rotated slider takes its rotated size
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(
                        Constraints(
                            minWidth = constraints.minHeight,
                            maxWidth = constraints.maxHeight,
                            minHeight = constraints.minWidth,
                            maxHeight = constraints.maxWidth
                        )
                    )
                    val width = placeable.width
                    val height = placeable.height
                    // The reported size swaps the measured width and height so the parent reserves
                    // a tall, narrow box; the -width placement is paired with the top-left
                    // rotation origin, so changing one without the other moves the slider out of
                    // that box. Because padding sits outside the 154 dp width, the measured length
                    // is 125 + 154 + 16 = 295 dp.
                    layout(height, width) {
                        placeable.place(-width, 0)
                    }
                }
                .padding(start = 125.dp, top = 0.dp, end = 16.dp, bottom = 4.dp)
                .width(154.dp),
            valueRange = 0f..1f,
            onValueChangeFinished = {},
            colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = Color.White.copy(alpha = 0.08f),
                inactiveTrackColor = trackColor,
            ),
            thumb = {
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(width = 28.dp, height = 14.dp)
                        .background(Color.White, shape = RoundedCornerShape(8.dp))
                        .border(
                            BorderStroke(.7.dp, Color.White.copy(alpha = 0.4f)),
                            shape = RoundedCornerShape(8.dp)
                        )
                )
            },
            preview = {
                ActivityBoardSliderPreview(
                    modifier = Modifier
                        .rotate(-90f)
                        .offset(x = 40.dp, y = 0.dp),
                    scaleState = scaleState
                )
            },
            toolTip = {

                    AnimatedVisibility(
                        visible = needToShowToolTip,
                        modifier = Modifier
                            .rotate(90f)
                            .offset(x = (-40).dp, y = 0.dp)
                            .size(width = 148.dp, height = 58.dp),
                        enter = fadeIn(animationSpec = tween(1600)),
                        exit = fadeOut(animationSpec = tween(800))
                    ) {

                    // The same preview as above, shown inside a container rotated by 90 degrees
                    // that fades in over 1600 ms and out over 800 ms.
                    ActivityBoardSliderPreview(
                        modifier = Modifier,
                        scaleState = scaleState
                    )
                }
            },
            interactions = interactions
        )
    }
}

/**
 * Zooms the board once automatically as a hint; stops as soon as the user touches the slider.
 */
@Composable
private fun SliderToolTip(
    state: ActivityBoardState,
    interactions: SnapshotStateList<Interaction>,
    needToShowToolTip: Boolean,
    toolTipShown: (() -> Unit)? = null
) {
    // Remembered with the board's scale at first composition, so later scale changes do not reset
    // the hint's starting point.
    val animatable = remember { Animatable(state.scaleState.value.scale) }
    // Hint timeline: a 2600 ms wait, this 1200 ms animation, a 1000 ms pause, then the callback,
    // about 4.8 s in all.
    val animationSpec = TweenSpec<Float>(durationMillis = 1200)
    // The hint coroutine is launched in this scope rather than the effect's own, so cancelling
    // this scope is what stops it when the user touches the slider.
    val scope = rememberCoroutineScope()

    // While the hint is requested and the user has interacted, every recomposition cancels the
    // scope and invokes the callback again.
    if (needToShowToolTip && interactions.isNotEmpty()) {
        scope.cancel()
        toolTipShown?.invoke()
    } else if (needToShowToolTip) {
        // Keyed on a constant, so the hint starts once each time this branch enters composition,
        // not on every recomposition.
        LaunchedEffect(true) {
            scope.launch {
                delay(2600)
                animatable.animateTo(PlatformFactory.createPlatform().defaultZoom, animationSpec)
                delay(1000)
                toolTipShown?.invoke()
            }
        }
        // Reading animatable.value subscribes this composable to the animation, so each frame
        // recomposes it and pushes the current value to the board with no onZoom callback; during
        // the initial wait the starting scale is pushed.
        state.zoomTo(animatable.value, null)
    }
}

/**
 * Splits the slider at 0.5: zooms from minZoom up to fourZoom fill the lower half and zooms above
 * fourZoom fill the upper half. If inverseLerp returns the fraction between its bounds, a zoom
 * halfway from minZoom to fourZoom gives 0.25, and exactly fourZoom gives 0.5 from the first
 * branch.
 */
private fun zoomLevelToSlider(minZoom: Float, maxZoomLevel: Float, zoomLevel: Float): Float {
    val droupTh = ZoomLevelConverter.fourZoom
    val maxZ = maxZoomLevel

    return if (zoomLevel <= ZoomLevelConverter.fourZoom) {
        inverseLerp(minZoom, droupTh, zoomLevel) / 2
    } else {
        (inverseLerp(droupTh, maxZ, zoomLevel) / 2) + 0.5f
    }
}


/**
 * Uses the same 0.5 seam as zoomLevelToSlider: 0.25 maps halfway from minZoom to fourZoom, and
 * 0.75 maps halfway from fourZoom to maxZoomLevel. At 0.5 the first branch returns fourZoom, which
 * matches what the second branch would give.
 */
private fun sliderToZoomLevel(minZoom: Float, maxZoomLevel: Float, sliderValue: Float): Float {
    return if (sliderValue <= 0.5f) {
        lerp(minZoom, ZoomLevelConverter.fourZoom, sliderValue * 2)
    } else {
        lerp(ZoomLevelConverter.fourZoom, maxZoomLevel, (sliderValue - 0.5f) * 2)
    }
}
