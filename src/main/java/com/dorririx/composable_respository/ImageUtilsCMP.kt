/*
 * Two composables draw images. One paints a bundled drawable resource through Compose Resources'
 * painterResource. The other wraps a URL string in a Coil ImageRequest built with the current
 * Android context and hands it to AsyncImage, which loads it asynchronously and shows the optional
 * placeholder meanwhile. Both pass the modifier, content scale, description and color filter
 * straight through to the underlying image composable. The local variant defaults to Fit, keeping
 * the whole drawable visible, while the network variant defaults to Crop, which fills the bounds
 * and may clip edges.
 */
package com.dorririx.composable_respository

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
fun LocalImageKMP(
    modifier: Modifier = Modifier,
    resource: DrawableResource,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null
) {
    Image(
        painter = painterResource(resource = resource),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        colorFilter = colorFilter,
    )
}

@Composable
fun NetworkImageKMP(
    imageUrl: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null,
    callback: ImageLoadCallback? = null,
    colorFilter: ColorFilter? = null
) {
    // Read through a delegate, so each recomposition builds the request with the latest context
    // from the composition.
    val context by rememberUpdatedState(LocalContext.current)
    val imageRequest = ImageRequest.Builder(context)
        .data(data = imageUrl)
        .build()

    // A null contentDescription marks the image as decorative for accessibility services.
    AsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholder,
        contentScale = contentScale,
        colorFilter = colorFilter,
        onLoading = {},
        onSuccess = {},
        onError = {}
    )
}
