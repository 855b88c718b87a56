package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * All arguments except position are nullable, so implementations must tolerate nulls.
 */
interface WidgetRenderer {
    @Composable
    fun render(
        modifier: Modifier,
        id: String?,
        type: String?,
        position: Int,
        lastIndex: Int?,
    )
}
