package com.dorririx.buzz_ui_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * All arguments except size are nullable, so implementations must tolerate nulls.
 */
interface WidgetRenderer {
    @Composable
    fun UserProfileView(
        modifier: Modifier,
        imageUrl: String?,
        userInitials: String?,
        size: Int,
        fallbackImage: Int?,
    )
}
