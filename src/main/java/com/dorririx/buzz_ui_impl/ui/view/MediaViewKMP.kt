/*
 * Chooses content by media type inside a Box that carries the caller's modifier. Only
 * ImageViewData produces content, through an image view remembered with the focus state. GIF,
 * stream, video and unknown media leave the Box empty.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.analytics6.MediaAnalytics
import app.playback.FocusState
import com.dorririx.lib_buzz_api.data.view.GifViewData
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.StreamViewData
import com.dorririx.lib_buzz_api.data.view.UnknownMediaViewData
import com.dorririx.lib_buzz_api.data.view.VideoViewData

@Composable
fun MediaViewKMP(
    modifier: Modifier,
    viewData: MediaViewData,
    lifecycle: FocusState?,
    analyticsData: MediaAnalytics?
) {
    Box(modifier = modifier) {
        // Only image media is rendered here; other media types render nothing.
        when (viewData) {
            is GifViewData -> {}
            is ImageViewData -> {
                // rememberImageView returns a composable function, and the trailing () calls it
                // here so the image is emitted inside the Box. The same modifier given to the Box
                // is passed on to the image as well.
                rememberImageView(
                    lifeCycle = lifecycle,
                    mediaData = viewData,
                    modifier = modifier
                )()
            }

            is StreamViewData, is VideoViewData -> {}
            is UnknownMediaViewData -> {

            }
        }
    }
}
