/*
 * Remembers a SnapperFlingBehavior built from layout info, decay and animation specs, and a
 * snap-index chooser.
 */
package com.dorririx.buzz_ui_impl.ui.snapper

import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.f_2
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Unlike the LazyListState overload, snapIndex has no default here. Any changed key rebuilds the
 * behaviour, so stable lambdas avoid needless rebuilds.
 */
@Composable
public fun rememberSnapperFlingBehavior(
    layoutInfo: SnapperLayoutInfo,
    decayAnimationSpec: DecayAnimationSpec<Float> = rememberSplineBasedDecay(),
    animationSpec: f_2<Float> = SnapperFlingBehaviorDefaults.animationSpec,
    snapIndex: (SnapperLayoutInfo, Int, Int) -> Int,
): SnapperFlingBehavior = remember(layoutInfo, decayAnimationSpec, animationSpec, snapIndex) {
    SnapperFlingBehavior(layoutInfo, decayAnimationSpec, animationSpec, snapIndex)
}
