package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSet
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Handles animation between two different constraints based on the latest value received from [channel].
 */
suspend fun stickyConstraintAnimation(
    channel: ReceiveChannel<ConstraintSet>,
    direction: MutableState<Int>,
    progress: Animatable<Float, AnimationVector1D>,
    animationSpec: AnimationSpec<Float>,
    finishedAnimationListener: (() -> Unit)?,
    startConstraint: MutableState<ConstraintSet?>,
    endConstraint: MutableState<ConstraintSet?>
) {
    // Loops until the channel is closed. Each animateTo suspends the loop, so sets sent during an
    // animation wait in the channel and are picked up afterwards.
    for (x in channel) {

        // A constraint already waiting in the channel replaces the received one
        val updatedValue = channel.tryReceive().getOrNull() ?: x

        /**
         * When the constraint is already the one
         * the layout is showing
         * */
        when (updatedValue) {
            (if (direction.value == 1) startConstraint.value else endConstraint.value) -> continue
        }

        /**
         * Updating the constraint the animation runs towards
         * */

        if (direction.value == 1) endConstraint.value = updatedValue
        else startConstraint.value = updatedValue

        // Animating the flow
        progress.animateTo(direction.value.toFloat(), animationSpec)

        /**
         * Swapping the animation direction so that next calls
         * the animation in the reverse direction
         * */

        direction.value = if (direction.value == 1) 0 else 1

        // Runs after direction flips, so it sees the next target. For example, direction 1
        // animates progress to 1f, then direction becomes 0.
        finishedAnimationListener?.invoke()
    }
}
