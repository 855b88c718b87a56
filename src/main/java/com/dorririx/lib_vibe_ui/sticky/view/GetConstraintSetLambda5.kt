/*
 * Anchors an element to the top-end corner of the sticky background.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class GetConstraintSetLambda5(
    private val stickyBg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrain: ConstrainScope) {
        // One margin feeds both links, so the top and end insets stay equal at 12dp.
        val margin = 12
        constrain.top.linkTo(stickyBg.top, margin.dp)
        constrain.end.linkTo(stickyBg.end, margin.dp)
    }
}
