/*
 * Shows a remote image that Coil's remembered async painter loads from the URL; when no
 * description is given, the image is treated as decorative.
 */
package com.dorririx.platform.presentation.compose.atoms

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.compose.rememberAsyncImagePainter

@Composable
fun URLImageComposable(modifier: Modifier, url: String, contentDescription: String? = null) {
    Image(
        modifier = modifier,
        contentDescription = contentDescription,
        painter = rememberAsyncImagePainter(model = url)
    )
}
