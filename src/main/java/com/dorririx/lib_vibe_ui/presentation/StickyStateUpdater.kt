/*
 * Layout callback that recomputes the fragment's sticky state from the measured size each time new
 * layout coordinates arrive.
 */
package com.dorririx.lib_vibe_ui.presentation

import a1.s
import androidx.compose.ui.layout.LayoutCoordinates

internal class StickyStateUpdater(
    private val fragment: VibeFragment
) : Function1<LayoutCoordinates, Unit> {

    override fun invoke(it: LayoutCoordinates) {
        VibeFragment.getStickyStateOf(fragment).value = s.b(it.size)
    }
}
