/*
 * Returns the same animated State object on each call, so callers read its current value lazily.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.State

private class AnimateFloatGetter(private val animateFloat: State<Float>) : Function0<State<Float>> {
    override fun invoke(): State<Float> {
        return animateFloat
    }
}
