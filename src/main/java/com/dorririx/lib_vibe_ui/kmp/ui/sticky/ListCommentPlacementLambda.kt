/*
 * Places an already measured placeable at offset (0, 0); placeRelative mirrors that position in
 * right-to-left layouts.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.ui.layout.Placeable

class ListCommentPlacementLambda(private val placeable: Placeable) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(placementScope: Placeable.PlacementScope): Unit = with(placementScope) {
        placeable.placeRelative(0, 0)
    }
}
