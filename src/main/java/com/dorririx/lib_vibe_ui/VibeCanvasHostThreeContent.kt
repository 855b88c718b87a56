/*
 * Draws the third host's tile for a parent layout that finds it by the id host_3. The tile is a
 * full-width square whose content is scaled by sizeForTwo and moved by animated translations.
 * Unless stickyCreation or pictureMode is set, a streamer-name overlay is added at its own
 * animated offset. Index 2 is passed to both recompositionRequiredInfo and getHostInfo. The State
 * values are read during composition, so each animation change recomposes this function.
 */
package com.dorririx.lib_vibe_ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layoutId
import com.dorririx.lib_vibe_common_api.data.NameInfo
import com.dorririx.lib_vibe_ui.composables.StreamerName

@Composable
internal fun VibeCanvasHostThreeContent(
    stickyCreation: Boolean,
    pictureMode: Boolean,
    sizeForTwo: State<Float>,
    animatedTranslationXForThree: State<Float>,
    animatedTranslationYForThree: State<Float>,
    recompositionRequiredInfo: (Int) -> Int,
    hostThreeContent: (@Composable () -> Unit)?,
    getHostInfo: (Int) -> NameInfo,
    onProfileClick: (String) -> Unit,
    animateNameXForThree: State<Float>,
    animateNameYForThree: State<Float>
) {
    Box(Modifier.layoutId("host_3")) {
        // Scale and translation live in graphicsLayer, so they change only how the box is drawn;
        // layout still measures it as a full-width square.
        Box(Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .graphicsLayer(
                scaleX = sizeForTwo.value,
                scaleY = sizeForTwo.value,
                translationX = animatedTranslationXForThree.value,
                translationY = animatedTranslationYForThree.value
            )
        ) {
            // Host content is recreated whenever its recomposition key changes
            key(recompositionRequiredInfo(2)) {
                // If hostThreeContent is null, the tile stays empty but keeps its square size.
                hostThreeContent?.invoke()
            }
        }
        if (!stickyCreation && !pictureMode) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .align(Alignment.TopCenter)
            ) {
                // The name sits in an unscaled square anchored top center, so only
                // animateNameXForThree and animateNameYForThree move it; sizeForTwo does not
                // shrink it with the tile.
                StreamerName(
                    modifier = Modifier
                        .graphicsLayer(
                            translationX = animateNameXForThree.value,
                            translationY = animateNameYForThree.value
                        ),
                    onProfileClick = onProfileClick,
                    nameInfo = getHostInfo(2)
                )

            }
        }

    }
}
