package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Draws nothing, whatever image, initials, size or fallback it receives.
 */
class DefaultWidgetRenderer : WidgetRenderer {
    @Composable
    override fun UserProfileView(
        modifier: Modifier,
        imageUrl: String?,
        userInitials: String?,
        size: Int,
        fallbackImage: Int?
    ) {

    }
}
