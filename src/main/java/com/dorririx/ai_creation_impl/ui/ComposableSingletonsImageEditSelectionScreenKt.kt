/*
 * Holds one composable lambda for lazy-grid items, created once in the object so every use shares
 * the same instance.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsImageEditSelectionScreenKt {
    /**
     * Each item draws a fixed 106 by 159 dp block filled with black at 30 percent alpha.
     */
    val loadingPlaceholder: @Composable LazyGridItemScope.(Int) -> Unit = {
        Spacer(
            modifier = Modifier.width(106.dp).height(159.dp).background(color = Color.Black.copy(alpha = 0.3f))
        )
    }
}
