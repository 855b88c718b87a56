/*
 * Exposes the fragment's nullable screen size state through a no-argument function, looked up
 * again on each call.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import screen.ScreenSize

private class ScreenSizeLambda(private val fragment: VibeFragment) : Function0<MutableState<ScreenSize?>> {

    override fun invoke(): MutableState<ScreenSize?> {

        return fragment.screenSizeState


    }
}
