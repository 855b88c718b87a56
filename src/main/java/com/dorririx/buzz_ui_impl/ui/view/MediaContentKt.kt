/*
 * Renders media through the renderer from LocalViewRenderCL and adds player analytics for the same
 * url in the same Box; null data renders nothing.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import com.dorririx.buzz_ui_impl.ui.common.LocalViewRenderCL
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import app.analytics6.MediaAnalytics
import app.playback.FocusState

@Composable
fun MediaContent(
    data: MediaViewData?,
    modifier: Modifier,
    widgetLifecycle: FocusState,
    analyticsData: MediaAnalytics?
) {
    if (data == null) return
    // With no renderer provided, only the analytics part below still runs.
    val viewRenderer = LocalViewRenderCL.current
    Box(
        modifier = modifier
    ) {
        viewRenderer?.renderView(data, Modifier, widgetLifecycle, analyticsData)
        // The call returns a composable, which the trailing parentheses invoke at once inside this
        // Box.
        rememberedPlayerAnalyticsComposable(
            widgetLifecycle = widgetLifecycle,
            analyticsData = analyticsData,
            url = data.url
        )()
    }
}
