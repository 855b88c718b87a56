/*
 * Insets an element inside the sticky background by linking all four of its edges, with equal
 * horizontal margins and uneven vertical ones.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class GetConstraintSetLambda9(
    private val stickyBg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrain: ConstrainScope) {
        val m3 = 14
        val m4 = 22
        val m2 = 10
        // For a 200dp-wide background, the two 10dp links leave a 180dp span, while the 14dp top
        // and 22dp bottom links bound the vertical span.
        constrain.start.linkTo(stickyBg.start, m2.dp)
        constrain.top.linkTo(stickyBg.top, m3.dp)
        constrain.bottom.linkTo(stickyBg.bottom, m4.dp)
        constrain.end.linkTo(stickyBg.end, m2.dp)
        constrain.width = Dimension.a()
        constrain.height = Dimension.a()
    }
}
