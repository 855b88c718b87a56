/*
 * Draws a media value through the view renderer taken from the current composition. It wraps that
 * value in a Box that carries the caller's modifier, while the inner render gets a plain Modifier.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorririx.buzz_ui.ui.common.getLocalViewRenderCL
import dg.AnalyticsData
import im.Media
import jm.SegmentPositionDelegate

@Composable
fun MediaContent(
    media: Media?, modifier: Modifier,
    widgetLifecycle: SegmentPositionDelegate,
    analyticsData: AnalyticsData?
) {
    // A null media emits nothing at all, not even the Box.
    if (media != null) {
        val viewRender = getLocalViewRenderCL().current
        Box(modifier = modifier) {
            // If no renderer is provided locally, the Box stays empty.
            viewRender?.Render(
                value = media,
                modifier = Modifier,
                positionDelegate = widgetLifecycle,
                analyticsData = analyticsData
            )
        }
    }
}
