/*
 * Places an element just after the logo, 4dp past its end edge, while its vertical position comes
 * from the sticky background's top edge with a 20dp offset.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class GetConstraintSetLambda4(
    private val logo: ConstrainedLayoutReference,
    private val stickyBg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrain: ConstrainScope) {
        constrain.start.linkTo(logo.end, 4.dp)
        constrain.top.linkTo(stickyBg.top, 20.dp)
    }
}
