/*
 * Returns a remembered composable lambda that draws a network image. The image is clipped to the
 * corner radius from LocalCornerRadiusProvider and sized to an aspect ratio taken from the media
 * properties. Callers keep the same lambda instance until mediaData, modifier or contentScale
 * changes.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import com.dorririx.composable_respository.Extension
import androidx.compose.foundation.shape.RoundedCornerShape
import com.dorririx.composable_respository.NetworkImageKMP
import com.dorririx.composable_respository.provider.LocalCornerRadiusProvider
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import mapper.aspectRatioOf
import app.playback.FocusState

@Composable
fun rememberImageView(
    lifeCycle: FocusState?,
    mediaData: ImageViewData,
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Crop,
): @Composable () -> Unit = remember(mediaData, modifier, contentScale) {
    @Composable {
        val cornerRadius = LocalCornerRadiusProvider.current
        // If properties or their aspect ratio are null, this falls back to 0.7f before
        // aspectRatioOf gets it.
        val aspectRatio = remember {
            mediaData.properties?.aspectRatio?.toFloat() ?: .7f
        }
        // A null URL skips drawing entirely.
        mediaData.url?.let {
            with(Extension) {
                // An empty URL draws nothing too, so no image slot or aspect-ratio space is taken.
                if (it.isNotEmpty()) {
                    val imageRatio = remember { aspectRatioOf(mediaData.properties, aspectRatio) }
                    // Clipping comes before aspectRatio in the chain, so the rounded shape is
                    // applied to the sized box.
                    NetworkImageKMP(
                        imageUrl = it,
                        modifier = modifier.clip(RoundedCornerShape(cornerRadius)).aspectRatio(imageRatio),
                        contentScale = contentScale
                    )
                }
            }
        }
    }
}
