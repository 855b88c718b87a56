/*
 * Shows a media item's image: GifImageWidgetView takes the URL and an optional image loader built
 * from the Koin scope and passes both to loadImage. rememberGifView wraps that call in a cached
 * lambda that sizes it to the media's aspect ratio and shades its top and bottom edges.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.dorririx.buzz_ui.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.BuzzViewGradient
import com.dorririx.composableRepository.loadImage
import com.dorririx.composableRepository.di.LocalKoinScope
import em.VibeCameraController
import eg.AnalyticsManager
import im.MediaData
import im.resolveAspectRatio
import jm.SegmentPositionDelegate

@Composable
fun GifImageWidgetView(
    lifeCycle: SegmentPositionDelegate?,
    mediaData: MediaData,
    modifier: Modifier
) {
    // Without a URL nothing is emitted, not even a placeholder.
    val url = mediaData.url ?: return
    val analyticsLogger = LocalBuzzAnalyticsComposition.current
    val koin = LocalKoinScope.current.scope
    // Looked up once per composition; with no Koin scope the controller is null, so no custom
    // loader is built and loadImage receives null.
    val vibeCameraController = remember { koin?.get<VibeCameraController>() }
    val gifImageLoader =
        vibeCameraController?.let { AnalyticsManager.createImageLoader(it, analyticsLogger) }
    gifImageLoader?.load(url)
    loadImage(
        url = url,
        modifier = modifier,
        contentScale = ContentScale.Crop,
        imageLoader = gifImageLoader
    )
}

@Composable
fun rememberGifView(
    lifeCycle: SegmentPositionDelegate?,
    mediaData: MediaData,
    modifier: Modifier
): @Composable (() -> Unit) {
    // Keyed only on mediaData, so the returned lambda, with the lifeCycle and modifier it
    // captured, is rebuilt only when mediaData changes.
    return remember(mediaData) {
        {
            // Falls back to 1.4 when the media has no usable ratio
            val ratio = remember { resolveAspectRatio(mediaData.aspectRatio, 1.4f) }

            GifImageWidgetView(
                lifeCycle,
                mediaData,
                modifier
                    .aspectRatio(ratio)
                    .drawWithCache {
                        // Drawn after the content so the shade sits over the image: 30% black at
                        // the top fades to clear by 18% of the height (90 px on a 500 px image),
                        // rises to 10% at 82% and returns to 30% at the bottom.
                        onDrawWithContent {
                            drawContent()
                            drawRect(
                                Brush.verticalGradient(
                                    0.0f to Color.Black.copy(alpha = 0.3f),
                                    0.18f to Color.Black.copy(alpha = 0.0f),
                                    0.82f to Color.Black.copy(alpha = 0.1f),
                                    1.0f to Color.Black.copy(alpha = 0.3f)
                                )
                            )
                        }
                    }
            )

            BuzzViewGradient()
        }
    }
}
