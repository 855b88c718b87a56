/*
 * Exposes the fragment's keyboard height state as a no-argument function, read each time invoked.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

private class KeyboardHeightLambda(private val fragment: VibeFragment) : Function0<MutableState<Int>> {

    override fun invoke(): MutableState<Int> {

        return fragment.keyboardHeightState
    }
}
