/*
 * Packs a channel and a constraint set into a no-argument function; each call offers the set
 * through the non-suspending trySend and ignores whether it was accepted.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.constraintlayout.compose.ConstraintSet
import kotlinx.coroutines.channels.Channel

internal class ConstraintSetChannelLambda(
    private val channel: Channel<ConstraintSet>,
    private val constraintSet: ConstraintSet
) : () -> Unit {
    override fun invoke() {
        channel.trySend(constraintSet)
    }
}
