/*
 * Draws one tappable image thumbnail whose look follows its selected state. The alpha animates
 * toward full when selected and half when not, and a bordered dark gradient backdrop is added only
 * while selected. A tick icon fades in at the top-end corner on selection. The caller owns the
 * selection state and updates it through onSelected, which drives the next recomposition.
 */
package com.dorririx.ai_creation_impl.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.SyteVoDrawableRes
import com.selrofen.dorririx.surface.ai_creation_impl.generated.resources.icAiTick
import com.dorririx.ai_creation_api.models.ImageType
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.NetworkImageKMP
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.core.util.LayoutScaleInfo
import androidx.compose.ui.unit.dp

@Composable
fun SelectableImage(
    imageUrl: String,
    isSelected: Boolean,
    imageType: ImageType?,
    onSelected: () -> Unit
) {
    // Moves between 0.5 and 1 over 120 ms whenever isSelected flips, so a freshly selected image
    // brightens from half to full opacity.
    val alphaAnimation = animateFloatAsState(
        targetValue = if (isSelected) 1f else 0.5f,
        animationSpec = tween(120)
    )
    // Rebuilt only when isSelected or imageType changes. The alpha is read inside the graphicsLayer block, so
    // animation frames update the layer without rebuilding this modifier.
    val modifyImage = remember(isSelected, imageType) {
        with(Extension) {
            // Box size comes from the image type's size in dp, and a null type falls back to
            // SMALL_IMAGE, so a thumbnail is never left unsized; a tap calls onSelected.
            Modifier.size((imageType ?: ImageType.SMALL_IMAGE).size.dp).rippleFreeMultiClickable(
                onClick = onSelected,
                // the long press does nothing
                onLongClick = { }
            )
        }.then(
            (if (isSelected) Modifier.border(
                BorderStroke(
                    1.dp,
                    Brush.linearGradient(
                        0f to Color.White.copy(0.3f),
                        0.5f to Color.White.copy(0.6f),
                        1f to Color.White.copy(0.3f),
                    )
                )
            ).background(
                Brush.verticalGradient(
                    listOf(
                        Color.Black.copy(0.6f),
                        Color.Black.copy(0f)
                    )
                )
            ) else Modifier).graphicsLayer { alpha = alphaAnimation.value }
        )
    }
    // The image fills this box, so its size and click handling come entirely from modifyImage.
    Box(
        modifier = modifyImage
    ) {
        NetworkImageKMP(
            imageUrl = imageUrl,
            modifier = Modifier.fillMaxSize()
        )

        // Aligned to the top-end corner of the box, this tick appears and disappears with a fade
        // as isSelected changes.
        AnimatedVisibility(isSelected, modifier = Modifier.align(Alignment.TopEnd), enter = fadeIn(), exit = fadeOut()) {
            LocalImageKMP(
                resource = SyteVoDrawableRes.icAiTick,
                modifier = Modifier.padding(4.dp)
                    .size(24.dp)
            )
        }
    }
}


@Composable
fun ImageSelectionList(imageModel: LayoutScaleInfo) {
}
