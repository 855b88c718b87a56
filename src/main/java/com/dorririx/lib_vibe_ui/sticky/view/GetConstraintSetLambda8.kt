/*
 * Chooses between two placements relative to the sticky background, depending on the experiment
 * flag passed in at construction.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class GetConstraintSetLambda8(
    private val stickyCreationExperiment: Boolean,
    private val stickyBg: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrain: ConstrainScope) {
        if (stickyCreationExperiment) {
            // Centred on the background with its default bias, sitting on its bottom edge
            constrain.centerHorizontallyTo(stickyBg)
            constrain.centerAround(stickyBg.bottom)
        } else {
            // Without the flag the element sits at the top-end corner instead, inset 8dp from the
            // top and 12dp from the end.
            constrain.top.linkTo(stickyBg.top, 8.dp)
            constrain.end.linkTo(stickyBg.end, 12.dp)
        }
    }
}
