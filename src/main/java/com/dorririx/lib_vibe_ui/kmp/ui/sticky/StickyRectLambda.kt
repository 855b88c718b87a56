/*
 * Each call creates a new MutableState that holds a null Rect, so no two callers share one.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect

object StickyRectLambda : Function0<MutableState<Rect?>> {
    override fun invoke(): MutableState<Rect?> = mutableStateOf(null)
}
