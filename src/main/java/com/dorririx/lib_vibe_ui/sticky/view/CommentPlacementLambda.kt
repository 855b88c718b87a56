/*
 * Placement callback holding one Placeable. Inside the given PlacementScope it calls f on it with
 * zero offsets.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.layout.Placeable

private class CommentPlacementLambda(private val placeable: Placeable) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(layout: Placeable.PlacementScope) {
        with(layout) {
            placeable.f(0, 0)
        }
    }
}
