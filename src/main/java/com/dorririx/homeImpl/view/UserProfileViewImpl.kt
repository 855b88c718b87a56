package com.dorririx.homeImpl.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui_impl.ui.renderer.WidgetRenderer

class UserProfileViewImpl:WidgetRenderer {
    @Composable
    override fun UserProfileView(
        modifier: Modifier, imageUrl: String?, userInitials: String?, size: Int, fallbackImage: Int?
    ) {
        // Passes every argument unchanged to the StoryUserImageView composable; this renderer adds
        // no behaviour of its own.
        UserProfileViewComposable(modifier, imageUrl, userInitials, size, fallbackImage)
    }
}
