/*
 * Writes each layout size that Compose reports into the fragment's zoom level state; the position
 * of the layout is not used.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.ui.layout.LayoutCoordinates

private class ZoomLevelLayoutListener(
    private val fragment: VibeFragment,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        VibeFragment.zoomLevelEntry(fragment).value = coordinates.size
    }
}
