/*
 * Draws the second host's tile for a parent layout that finds it by the id host_2. The tile is a
 * full-width square whose content is scaled by sizeForTwo and shifted by the animated translations
 * for two. Unless stickyCreation or pictureMode is set, a name overlay follows its own animated
 * offset. Index 1 goes to both recompositionRequiredInfo and getHostInfo. The State values are
 * read in composition, so animation changes recompose this function.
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
internal fun VibeCanvasHostTwoContent(
    stickyCreation: Boolean,
    pictureMode: Boolean,
    sizeForTwo: State<Float>,
    animatedTranslationXForTwo: State<Float>,
    animatedTranslationYForTwo: State<Float>,
    recompositionRequiredInfo: (Int) -> Int,
    hostTwoContent: (@Composable () -> Unit)?,
    getHostInfo: (Int) -> NameInfo,
    onProfileClick: (String) -> Unit,
    animateNameXForTwo: State<Float>,
    animateNameYForTwo: State<Float>
) {
    Box(Modifier.layoutId("host_2")) {
        // graphicsLayer transforms affect drawing only, so a scale of 0.5 halves the visible tile
        // while its measured size stays a full-width square.
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .graphicsLayer(
                    scaleX = sizeForTwo.value,
                    scaleY = sizeForTwo.value,
                    translationX = animatedTranslationXForTwo.value,
                    translationY = animatedTranslationYForTwo.value
                )
        ) {
            // Host content is recreated whenever its recomposition key changes
            key(recompositionRequiredInfo(1)) {
                // A null hostTwoContent leaves an empty square that still takes its space.
                hostTwoContent?.invoke()
            }
        }
        // With either flag set, this box holds only the content tile and no name.
        if (!stickyCreation && !pictureMode) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .align(Alignment.TopCenter)
            ) {
                // The name box is not scaled by sizeForTwo, so it keeps full size and moves only
                // by animateNameXForTwo and animateNameYForTwo.
                StreamerName(
                    modifier = Modifier
                        .graphicsLayer(
                            translationX = animateNameXForTwo.value,
                            translationY = animateNameYForTwo.value
                        ),
                    onProfileClick = onProfileClick,
                    nameInfo = getHostInfo(1)
                )

            }
        }

    }
}
