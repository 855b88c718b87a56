/*
 * Shows an image from a media item's URL and, when an ImageEventSource can be resolved from the
 * local Koin scope, reports the request through a tracker built from that source and the current
 * analytics manager. rememberImageView wraps ImageWidgetView in a lambda that is remembered per
 * MediaData. That lambda sizes the view to the item's parsed aspect ratio and can draw a vertical
 * gradient over the image. The tracker is passed to ImageContent as its analyticsListener.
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

import com.dorririx.buzz_ui.analytics.getLocalBuzzAnalyticsComposition
import com.dorririx.composableRepository.ImageContent
import com.dorririx.composableRepository.di.getLocalKoinScope

import eg.AnalyticsManager

import em.ImageEventSource

import im.MediaAspectRatios
import im.MediaData

import jm.SegmentPositionDelegate

@Composable
fun ImageWidgetView(
    lifeCycle: SegmentPositionDelegate?,
    mediaData: MediaData,
    modifier: Modifier,
    contentScale: ContentScale,
) {
    // Without a URL nothing is composed, so the analytics lookup and ImageContent are both
    // skipped.
    val imageUrl = mediaData.url ?: return
    val analyticsManager = getLocalBuzzAnalyticsComposition().current
    val koinScope = getLocalKoinScope().current.scope
    // Remembered with no keys, so the source is looked up only on the first composition. A null
    // scope yields a null source, which leaves imageEventTracker null and gives ImageContent no
    // listener.
    val imageEventSource : ImageEventSource? = remember { koinScope?.get<ImageEventSource>() }
    // The tracker is remembered, so the request is reported once per tracker and URL.
    val imageEventTracker = remember(imageEventSource, analyticsManager) {
        imageEventSource?.let {
            AnalyticsManager.createImageEventTracker(it, analyticsManager)
        }
    }

    // Image EventTracker
    remember(imageEventTracker, imageUrl) { imageEventTracker?.onImageRequested(imageUrl) }

    ImageContent(
        url = imageUrl,
        modifier = modifier,
        contentScale = contentScale,
        analyticsListener = imageEventTracker
    )
}

/**
 * The lambda is remembered on mediaData alone, so it keeps the lifeCycle, modifier, showGradient
 * and contentScale it captured until mediaData changes.
 */
@Composable
fun rememberImageView(
    lifeCycle: SegmentPositionDelegate?,
    mediaData: MediaData,
    modifier: Modifier,
    showGradient: Boolean = true,
    contentScale: ContentScale = ContentScale.a(),
): @Composable () -> Unit = remember(mediaData) {
    @Composable {
        // Parsed once per remembered lambda, so the ratio follows mediaData through the outer
        // remember key.
        val aspectRatio = remember { MediaAspectRatios.parseAspectRatio(mediaData.aspectRatio, 1.4f) }
        ImageWidgetView(
            lifeCycle,
            mediaData,
            modifier
                .aspectRatio(aspectRatio)
                .drawWithCache {
                    onDrawWithContent {
                        // The content is drawn first so that the gradient is painted over the
                        // image rather than under it.
                        drawContent()
                        if (showGradient) {
                            // The alpha is 0.3 at the top and fades to transparent at 18% of the
                            // height. It then rises to 0.1 at 82% and 0.3 at the bottom, so the
                            // middle is only lightly shaded.
                            drawRect(
                                brush = Brush.verticalGradient(
                                    0.0f to Color.a().copy(alpha = 0.3f),
                                    0.18f to Color.a().copy(alpha = 0.0f),
                                    0.82f to Color.a().copy(alpha = 0.1f),
                                    1.0f to Color.a().copy(alpha = 0.3f)
                                )
                            )
                        }
                    }
                },
            contentScale
        )
    }
}
