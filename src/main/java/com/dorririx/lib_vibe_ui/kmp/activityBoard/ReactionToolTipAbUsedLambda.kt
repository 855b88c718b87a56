/*
 * Each call wraps the current gestureActiveState value in a new MutableState, so later board
 * changes do not reach it.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState

private class ReactionToolTipAbUsedLambda(
    private val lazyLayoutState: ActivityBoardState,
) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> =
        androidx.compose.runtime.mutableStateOf(lazyLayoutState.gestureActiveState.value)
}
