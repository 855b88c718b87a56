/*
 * Wraps StoryUserImageView for Compose: the factory creates the view once, and update re-binds it
 * with the current arguments whenever they change on recomposition.
 */
@file:JvmName("StoryUserImageViewKt")

package com.dorririx.homeImpl.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun UserProfileViewComposable(
    modifier: Modifier,
    imageUrl: String?,
    userInitials: String?,
    size: Int,
    fallbackImage: Int? = null
) {
    AndroidView(factory = { context ->
        StoryUserImageView(context)
    }, modifier = modifier, update = {
        it.bind(imageUrl, userInitials, size,fallbackImage)
    })
}
