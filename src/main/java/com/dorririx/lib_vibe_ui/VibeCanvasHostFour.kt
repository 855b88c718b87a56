/*
 * Draws the fourth host slot in the layout area tagged "host_4". A square box holds the host
 * content, scaled by sizeForTwo and shifted by the two translation states for this slot. A name
 * label sits over that box with its own animated offset, except in sticky creation or picture
 * mode. Each state is read through .value during composition, so any change recomposes this slot.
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
import com.dorririx.lib_vibe_ui.composables.StreamerName
import com.dorririx.lib_vibe_common_api.data.NameInfo

@Composable
internal fun VibeCanvasHostFour(
    stickyCreation: Boolean,
    pictureMode: Boolean,
    sizeForTwo: State<Float>,
    animatedTranslationXForFour: State<Float>,
    animatedTranslationYForFour: State<Float>,
    recompositionRequiredInfo: (Int) -> Int,
    hostFourContent: (@Composable () -> Unit)?,
    getHostInfo: (Int) -> NameInfo,
    onProfileClick: (String) -> Unit,
    animateNameXForFour: State<Float>,
    animateNameYForFour: State<Float>
) {
    Box(Modifier.layoutId("host_4")) {
        // The same sizeForTwo value scales both axes, so the square box stays square at any size.
        Box(
            Modifier.fillMaxWidth().aspectRatio(1f).graphicsLayer(
                scaleX = sizeForTwo.value,
                scaleY = sizeForTwo.value,
                translationX = animatedTranslationXForFour.value,
                translationY = animatedTranslationYForFour.value
            )
        ) {
            // A new key value forces the host content to be recreated
            key(recompositionRequiredInfo(3)) {
                // When hostFourContent is null, the box still takes up its square space but draws
                // nothing.
                hostFourContent?.invoke()
            }
        }

        // The name is shown only when both flags are false; either flag being true hides it.
        if (!stickyCreation && !pictureMode) {
            // The name box has the same square size as the content box but is not scaled with it.
            // Its offset comes from separate states, so the label can move apart from the content.
            Box(Modifier.fillMaxWidth().aspectRatio(1f).align(Alignment.TopCenter)) {
                StreamerName(
                    modifier = Modifier.graphicsLayer(
                        translationX = animateNameXForFour.value,
                        translationY = animateNameYForFour.value
                    ),
                    onProfileClick = onProfileClick,
                    nameInfo = getHostInfo(3)
                )
            }
        }
    }
}
