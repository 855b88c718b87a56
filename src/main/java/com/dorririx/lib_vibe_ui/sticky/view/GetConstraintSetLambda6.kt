/*
 * Centres an element on the sticky background's top-start corner, so it overhangs that corner by
 * half its width and half its height.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class GetConstraintSetLambda6(
    private val stickyBg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrain: ConstrainScope) {
        constrain.centerAround(stickyBg.start)
        constrain.centerAround(stickyBg.top)
    }
}
