/*
 * Lays out board items at their own stored sticky positions, using LazyLayout so that only the
 * items the provider reports as visible get composed and measured. The composable builds an item
 * provider and a remembered measure policy. That policy asks the provider for the visible indices
 * and places each item at its position plus a fixed offset, rotated by its angle. The board as a
 * whole is then moved and faded by animations driven by the state's offset and scale values.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import com.dorririx.lib_vibe_ui.VibeUtils
import app.sticker2.StickyModel

/**
 * Shared by the two translation tweens and the alpha tween, so panning and fading follow the same
 * curve.
 */
val boardEasing = CubicBezierEasing(0.0f, 0.25f, 0.75f, 1.0f)

/** Binds [ActivityItemProvider] to [androidx.compose.foundation.lazy.layout.LazyLayout] (measure + traversal). */
@Composable
fun ActivityBoardLazyLayout(
    modifier: Modifier = Modifier,
    state: ActivityBoardState,
    content: VibesLazyListScope.() -> Unit,
) {
    val itemProvider = rememberItemProvider(content)
    // The same -44 px value, converted by VibeUtils, is used for both axes. It shifts every placed
    // item and is also passed to the visibility query.
    val initialOffsetX = VibeUtils().pxToDp(-44)
    val initialOffsetY = VibeUtils().pxToDp(-44)
    // The derivedStateOf block reads no snapshot state, so the value captured at first composition
    // stays fixed for the life of this composable.
    val offsetX = remember {
        derivedStateOf { initialOffsetX }
    }
    val offsetY = remember {
        derivedStateOf { initialOffsetY }
    }
    // Reaches the measure policy only through the visibility query; placement itself never uses
    // it.
    val absoluteOffset = remember {
        derivedStateOf { centerOffset(state) }
    }

    // The offsets are remember keys, so a new absolute offset rebuilds the policy and triggers a
    // fresh measure pass.
    val measurePolicy = rememberMeasurePolicy(
        state,
        itemProvider,
        offsetX.value,
        offsetY.value,
        absoluteOffset.value,
    )

    // Read only inside the offset modifier's lambda, so animation frames shift the whole layout
    // without re-running the measure policy.
    val translationX = animateIntAsState(
        targetValue = state.offsetState.value.offset.x.toInt(),
        animationSpec = tween(
            durationMillis = state.offsetState.value.duration,
            easing = boardEasing
        )
    )

    val translationY = animateIntAsState(
        targetValue = state.offsetState.value.offset.y.toInt(),
        animationSpec = tween(
            durationMillis = state.offsetState.value.duration,
            easing = boardEasing
        )
    )

    // Alpha follows the scale value directly; for example, a scale of 0.5 animates the board to
    // half opacity over the given duration.
    val animatedAlpha = animateFloatAsState(
        targetValue = state.scaleState.value.scale,
        animationSpec = tween(
            durationMillis = state.scaleState.value.duration,
            easing = boardEasing
        )
    )
    val applyAlpha = modifier.alpha(animatedAlpha.value)

    LazyLayout(
        itemProvider = itemProvider,
        modifier = applyAlpha
            .offset {
                IntOffset(
                    x = translationX.value,
                    y = translationY.value,
                )
            },
        measurePolicy = measurePolicy,
    )


}


private fun Placeable.PlacementScope.placeItem(
    listItem: StickyModel,
    placeables: Array<Placeable>,
    xOffset: Int,
    yOffset: Int,
) {
    // Items without a sticky position, or without either coordinate, are silently not placed.
    val x = listItem.stickyPosition?.x ?: return
    val y = listItem.stickyPosition?.y ?: return
    for (placeable in placeables) {
        // Coordinates are truncated by toInt before the offset is added; for example, x 120.7 with
        // an offset of -10 places the item at 110.
        placeable.placeRelativeWithLayer(
            x = x.toInt() + xOffset,
            y = y.toInt() + yOffset,
        ) {
            // Rotation is applied on the item's graphics layer, which by default turns around its
            // centre.
            rotationZ = listItem.stickyPosition?.angle ?: 0f
        }
    }
}

@Composable
private fun rememberMeasurePolicy(
    state: ActivityBoardState,
    itemProvider: ActivityItemProvider,
    offsetX: Int,
    offsetY: Int,
    absoluteOffset: Offset,
): LazyLayoutMeasureScope.(Constraints) -> MeasureResult =
    remember(state, itemProvider, offsetX, offsetY, absoluteOffset) {
        { constraints ->
            val indices = itemProvider.visibleIndices(
                boundaries = state.visibleBoundaries,
                scale = state.scaleState.value.scale,
                absX = absoluteOffset.x,
                absY = absoluteOffset.y,
                offsetX = offsetX,
                offsetY = offsetY,
            )
            // mutableMapOf keeps insertion order, so items are placed in the order the provider
            // returned their indices, and later ones draw on top.
            val indexesWithPlaceables = mutableMapOf<Int, List<Placeable>>()
            for (index in indices) {
                // Empty Constraints() leave items unbounded, so each one takes its natural size
                // regardless of the board's size.
                indexesWithPlaceables[index] = measure(index, constraints = Constraints())
            }
            // The board always reports the full maximum size it was given, independent of where
            // its items lie.
            layout(
                width = constraints.maxWidth,
                height = constraints.maxHeight,
            ) {
                indexesWithPlaceables.forEach { (key, value) ->
                    val item = itemProvider.itemAt(key) ?: return@forEach

                    placeItem(
                        listItem = item,
                        placeables = value.toTypedArray(),
                        xOffset = offsetX,
                        yOffset = offsetY,
                    )
                }
            }
        }
    }
