package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Draws nothing, whatever id, type, position or lastIndex it receives.
 */
class DefaultWidgetRenderer : WidgetRenderer {
    @Composable
    override fun render(
        modifier: Modifier,
        id: String?,
        type: String?,
        position: Int,
        lastIndex: Int?
    ) {

    }
}
