/*
 * Wraps ImageWidgetView in an object that implements the composable function type, so it can be
 * passed wherever a @Composable () -> Unit is expected. Before delegating, it sizes the image
 * through aspectRatioOf with 1.4f as the fallback value. It can also paint a dark gradient over
 * the finished image.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import mapper.aspectRatioOf
import app.playback.FocusState

internal class ImageWidgetContent(
    private val lifeCycle: FocusState,
    private val mediaData: ImageViewData,
    private val modifier: Modifier,
    private val showGradient: Boolean,
    private val contentScale: ContentScale,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keyless remember computes this on first composition and keeps it. This holds because
        // every constructor field is a val and cannot change on the same instance.
        val aspectRatio = remember { aspectRatioOf(mediaData.properties, 1.4f) }
        val m = modifier
            .aspectRatio(aspectRatio)
            .drawWithCache {
                onDrawWithContent {
                    // Content is drawn first so that the gradient rectangle lies on top of the
                    // image.
                    drawContent()
                    if (showGradient) {
                        // With no size given, drawRect fills the whole draw area. Alpha runs from
                        // 0.3 at the top down to 0 by 18% of the height. It then rises from 0 to
                        // 0.1 by 82% and reaches 0.3 at the bottom edge.
                        drawRect(
                            brush = Brush.verticalGradient(
                                0.0f to Color.Black.copy(alpha = 0.3f),
                                0.18f to Color.Black.copy(alpha = 0.0f),
                                0.82f to Color.Black.copy(alpha = 0.1f),
                                1.0f to Color.Black.copy(alpha = 0.3f),
                            )
                        )
                    }
                }
            }

        ImageWidgetView(
            lifeCycle = lifeCycle,
            mediaData = mediaData,
            modifier = m,
            contentScale = contentScale,
        )
    }
}
