/*
 * Provides LazyListState entry points for snapping. One remembers a layout-info object built from
 * the list state and an offset function. The other builds on it to remember a fling behaviour
 * through the overload that takes layout info.
 */
package com.dorririx.buzz_ui_impl.ui.snapper

import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.f_2
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Defaults to centring the item, and builds a new instance only when the state or the offset
 * lambda changes.
 */
@Composable
public fun rememberLazyListSnapperLayoutInfo(
    lazyListState: LazyListState,
    offset: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int = SnapOffsets.Center,
): LazyListSnapperLayoutInfo = remember(lazyListState, offset) {
    LazyListSnapperLayoutInfo(lazyListState, offset)
}

/**
 * Supplies defaults for every tuning argument, so only the list state is required.
 */
@Composable
public fun rememberSnapperFlingBehavior(
    lazyListState: LazyListState,
    offset: (SnapperLayoutInfo, SnapperLayoutItemInfo) -> Int = SnapOffsets.Center,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    animationSpec: f_2<Float> = SnapperFlingBehaviorDefaults.animationSpec,
    snapIndex: (SnapperLayoutInfo, Int, Int) -> Int = SnapperFlingBehaviorDefaults.snapIndex,
): SnapperFlingBehavior = rememberSnapperFlingBehavior(
    layoutInfo = rememberLazyListSnapperLayoutInfo(lazyListState, offset),
    decayAnimationSpec = decayAnimationSpec,
    animationSpec = animationSpec,
    snapIndex = snapIndex
)
