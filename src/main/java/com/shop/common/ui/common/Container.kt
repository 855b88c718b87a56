/*
 * Fills the available space with a cropped background image and draws the caller's content over
 * it. The one-argument overload supplies the shared default background and delegates to the
 * two-argument form.
 */
package com.shop.common.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.shop.common.api.shared.SharedResourceProvider
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
fun Container(
    content: @Composable () -> Unit
){
  val background = SharedResourceProvider.icons.background
  Container(background,content)

}

@Composable
fun Container(
    background: DrawableResource,
    content: @Composable () -> Unit
){
    Box(
        modifier = Modifier.Companion.fillMaxSize()
    ) {
        // Crop scales the image to cover the whole box and clips what overflows, and the null
        // description marks it as decorative.
        Image(
            painter = painterResource(background),
            contentDescription = null,
            modifier = Modifier.Companion.fillMaxSize(),
            contentScale = ContentScale.Companion.Crop
        )
        // Invoked after the image inside the Box, so the content draws on top of it.
        content.invoke()

    }
}
