package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import i0.h_2

/**
 * Initial state factory whose state starts as null until set.
 */
object StickyRectLambda : Function0<MutableState<h_2?>> {
    override fun invoke(): MutableState<h_2?> = mutableStateOf(null)
}
