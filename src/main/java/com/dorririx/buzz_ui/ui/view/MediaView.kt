/*
 * Picks a view for a media value by its runtime type, inside a Box carrying the modifier. Gif
 * media and image data go to image widgets, and video and image media go to the video player.
 * Empty or unknown media render nothing.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import dg.AnalyticsData
import im.EmptyMedia
import im.GifMedia
import im.ImageData
import im.ImageMedia
import im.Media
import im.VideoMedia
import jm.SegmentPositionDelegate

@Composable
fun MediaView(
    modifier: Modifier,
    viewData: Media,
    lifecycle: SegmentPositionDelegate?,
    analyticsData: AnalyticsData?
) {
    Box(modifier = modifier) {
        // The first matching branch wins. Gif media is reduced to image data holding its url,
        // aspect ratio and thumbnail, and each widget call returns a value that the trailing ()
        // invokes at once.
        when (viewData) {
            is GifMedia -> GifImageWidgetView(
                lifecycle,
                ImageData(viewData.url, viewData.aspectRatio, viewData.thumbnailUrl),
                modifier
            )()

            is ImageData -> ImageWidgetView(lifecycle, viewData, modifier)()

            is VideoMedia -> {
                // Built once per video and kept across recompositions
                val videoData = remember(viewData) {
                    // A VideoMedia is repacked into ImageMedia so that it takes the same player
                    // path as the ImageMedia branch below.
                    ImageMedia(
                        viewData.videoUrl,
                        viewData.thumbnailUrl,
                        viewData.width,
                        viewData.height,
                        viewData.duration,
                        viewData.aspectRatio,
                    )
                }
                showVideoPlayView(lifecycle, videoData, modifier, analyticsData)()
            }

            is ImageMedia -> {
                showVideoPlayView(lifecycle, viewData, modifier, analyticsData)()
            }

            is EmptyMedia -> {
            }

            else -> {}
        }
    }
}
