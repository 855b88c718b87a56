package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.Composable
import androidx.constraintlayout.compose.Measurer

// Lets the measurer set up its elements before the layout content is emitted
internal class ConstraintLayoutContentLambda(
    private val measurer: Measurer,
    private val content: @Composable (() -> Unit)
) {
    @Composable
    operator fun invoke() {

        measurer.g()
        // Swapping these two calls would emit the content before the measurer is prepared.
        content()
    }
}
