/*
 * Draws one media item inside a Box by choosing a renderer from the concrete MediaViewData
 * subtype. GIFs are repackaged as ImageViewData for the GIF widget, and plain images go to the
 * image helper. Streams are first turned into VideoViewData so that they share the video player
 * path with videos. The focus state is passed to GIFs and images as is, and converted to the
 * player's focus type for both video cases.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.analytics6.MediaAnalytics
import app.playback.FocusState
import com.dorririx.buzz_ui_impl.util.toPlayerFocusState
import com.dorririx.buzz_ui_impl.util.toVideoItem
import com.dorririx.lib_buzz_api.data.view.GifViewData
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.StreamViewData
import com.dorririx.lib_buzz_api.data.view.UnknownMediaViewData
import com.dorririx.lib_buzz_api.data.view.VideoViewData

@Composable
fun MediaView(
    modifier: Modifier,
    viewData: MediaViewData,
    lifecycle: FocusState?,
    analyticsData: MediaAnalytics?
) {
    Box(
        modifier = modifier
    ) {
        // An UnknownMediaViewData, or any subtype not matched above, draws nothing and leaves the
        // Box empty.
        when (viewData) {
            is GifViewData -> {
                // The GIF widget takes an ImageViewData, so only the GIF's iid, url and properties
                // are carried over into it.
                GifImageWidgetView(
                    lifecycle,
                    ImageViewData(
                        iid = viewData.iid,
                        url = viewData.url,
                        properties = viewData.properties
                    ),
                    modifier
                )
            }
            is ImageViewData ->{
                // The image and video helpers return a composable that is invoked right away
                rememberImageView(lifecycle,viewData,modifier)()
            }

            is StreamViewData -> {
                // Built when viewData changes and reused on every other recomposition,
                // so each stream is mapped once.
                val videoData = remember(viewData) {
                    // The streamId becomes the video's iid, and every other field is copied across
                    // under the same name.
                    VideoViewData(
                        iid = viewData.streamId,
                        seekMs = viewData.seekMs,
                        thumbnail = viewData.thumbnail,
                        isLive = viewData.isLive,
                        properties = viewData.properties,
                        url = viewData.url
                    )
                }
                // Streams pass null for sharing, while videos pass their own isShareEnabled flag.
                rememberVideoPlayView(
                    lifeCycle = lifecycle.toPlayerFocusState(),
                    videoSpec = videoData.toVideoItem(),
                    modifier = modifier,
                    analyticsData = analyticsData,
                    isShareEnabled = null,
                )()
            }

            is VideoViewData -> {
                // Unlike the stream branch, nothing is cached here, and toVideoItem runs directly
                // on the incoming data on every recomposition.
                rememberVideoPlayView(
                    lifeCycle = lifecycle.toPlayerFocusState(),
                    videoSpec = viewData.toVideoItem(),
                    modifier = modifier,
                    analyticsData = analyticsData,
                    isShareEnabled = viewData.isShareEnabled
                )()
            }
            is UnknownMediaViewData ->{

            }
            else -> {
                //Not handled
            }
        }
    }
}
