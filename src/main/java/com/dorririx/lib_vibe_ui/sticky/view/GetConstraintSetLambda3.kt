/*
 * Pins an element near the sticky background's top-start corner, offset 12dp from its start edge
 * and 16dp down from its top edge.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class GetConstraintSetLambda3(
    private val stickyBg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(stickyBg.start, 12.dp)
        constrain.top.linkTo(stickyBg.top, 16.dp)
    }
}
