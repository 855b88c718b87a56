/*
 * Draws a full-screen loading view from back to front: a fixed scatter of translucent gradient
 * squares, an optional header, then a centred column with an enlarged, tilted sticky card and an
 * animation below it. createStickyModels supplies the square layout to CreateBackgroundSticky.
 * pickRandomMessage pulls the card text from LoaderTextProvider, and randomColorPair supplies the
 * card's colours.
 */
package com.dorririx.lib_vibe_ui.loader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.dorririx.common.R
import com.dorririx.composableRepository.LottiePlayerIntComposable
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyBoxComposable
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyVariant
import app.creation.parseColors
import app.creation.LottieUrlMap
import app.creation.randomColorPair
import app.sticker2.StickyModel
import app.stickynote.StickyCardTheme
import app.stickynote.StickyMedia
import app.stickynote.StickyUser
import java.util.UUID

@Composable
fun StreamLevelLoader(
    lottieExt: LottieUrlMap,
    header: (@Composable () -> Unit)? = null
) {
    // remember keeps the colour pair, message and background layout chosen on first composition,
    // so recompositions don't reshuffle them.
    val colorsState = remember { mutableStateOf(randomColorPair()) }
    val messageState = remember { mutableStateOf(pickRandomMessage()) }
    val stickyModelsState = remember { mutableStateOf(createStickyModels()) }

    // The backdrop, header and main column are emitted as siblings in this order, so in a stacking
    // parent the card is drawn above the header and background.
    Box(
        modifier = Modifier.fillMaxSize()
            .background(color = Color.White)
            .background(color = Color.White.copy(alpha = 0.1f))
    ) {
        CreateBackgroundSticky(stickyModelsState.value)
    }

    header?.invoke()
    // Main content
    Column(
        modifier = Modifier.fillMaxSize().wrapContentSize(Alignment.Center),
    ) {
        // Rotation and scale on the card change only drawing, not measured size, so these fixed
        // spacers, not the card's 2.38x size, set the vertical spacing.
        Spacer(Modifier.height(171.4.dp))
        // Sticky
        Box(
            modifier = Modifier.rotate(-4f)
                .scale(2.38f)
                .wrapContentSize()
                .background(
                    color = Color.Black,
                    shape = RoundedCornerShape(8.dp)
                )
        ) {
            // The theme takes the remembered pair, first as start colour and second as end colour;
            // reactions are off and the zoom is fixed at LEVEL_SIX.
            StickyBoxComposable(
                type = StickyVariant.Second,
                stickyModel = StickyModel(
                    user = StickyUser(
                        id = UUID.randomUUID().toString(),
                        image = "https://img.cdn.example/creation/ic_app_loader.png",
                        name = "Streamer"
                    ),
                    postedTime = System.currentTimeMillis(),
                    stickyMedia = StickyMedia(
                        messageText = messageState.value
                    ),
                    stickyCardTheme = StickyCardTheme(
                        colorStart = colorsState.value.first,
                        colorEnd = colorsState.value.second
                    ),
                ),
                zoomLevel = ZoomLevel.LEVEL_SIX,
                lottieExt = lottieExt,
                isReactionEnabled = false,
            )
        }
        Spacer(Modifier.height(71.4.dp))
        // The animation is 100 dp square, centred horizontally in the column, with an empty
        // callback.
        LottiePlayerIntComposable(
            Modifier.size(100.dp).align(Alignment.CenterHorizontally),
            R.raw.data,
            {}
        )
    }
}

/**
 * Each model becomes a 120 dp square placed at its x,y offset in dp from the parent's origin, so
 * negative values push it partly past the top or left edge.
 */
@Composable
fun CreateBackgroundSticky(offsetAndColor: List<BackgroundStickyModel>) {
    for (sticky in offsetAndColor) {
        val x = sticky.x
        val y = sticky.y
        val colors = sticky.colors
        val rot = sticky.rotation
        // Modifiers apply in order: offset, then size, then rotation, so the gradient is painted
        // on the already rotated square. The rotation is negated, so a model rotation of 8 becomes
        // rotate(-8f), a counter-clockwise tilt. The vertical gradient runs from the first colour
        // at the top to the second at the bottom, at half opacity.
        Spacer(
            Modifier
                .offset(x = x.dp, y = y.dp)
                .size(120.dp)
                .rotate(-rot)
                .background(
                    brush = Brush.verticalGradient(
                        colors = parseColors(Pair(colors.first, colors.second))
                    ),
                    alpha = 0.5F
                )
        )
    }
}

/**
 * Preview with an empty header and a default LottieUrlMap.
 */
@Preview
@Composable
fun StreamLevelLoaderPreview() {
    StreamLevelLoader(lottieExt = LottieUrlMap(), header = {})
}


/**
 * Offsets are in dp and rotations in degrees. Colours are ARGB hex strings, handed to
 * parseColors.
 */
private fun createStickyModels(): List<BackgroundStickyModel> {
    // Eighteen fixed entries, the same on every call, unlike the random message and card colours.
    // Rotations are 8, -8 or 0 degrees, and x runs from about -56 to 297 dp.
    return listOf(
        BackgroundStickyModel(280.233f, 79.9343f, Pair("#FFDAF9FF", "#FFA1ECFC"), 8f),
        BackgroundStickyModel(128.934f, 735.234f, Pair("#FFDAF9FF", "#FFA1ECFC"), -8f),
        BackgroundStickyModel(280.233f, 415.934f, Pair("#FFDAF9FF", "#FFA1ECFC"), 8f),

        BackgroundStickyModel(-55.7666f, 583.934f, Pair("#FFDDB1FF", "#FFB67EFD"), 8f),
        BackgroundStickyModel(-48f, 743f, Pair("#FFDDB1FF", "#FFB67EFD"), 0f),
        BackgroundStickyModel(112.233f, -88.0657f, Pair("#FFFFB3F7", "#FFFD7CD9"), 8f),

        BackgroundStickyModel(288f, 239f, Pair("#FFFFB3F7", "#FFFD7CD9"), 0f),
        BackgroundStickyModel(296.934f, 567.234f, Pair("#FFBFFFC2", "#FF80F085"), -8f),
        BackgroundStickyModel(112.233f, 583.934f, Pair("#FFFDE879", "#FFFFF8B6"), 8f),

        BackgroundStickyModel(288f, -97f, Pair("#FFBFFFC2", "#FF80F085"), 0f),
        BackgroundStickyModel(-39.0659f, -104.766f, Pair("#FFDAF9FF", "#FFA1ECFC"), -8f),
        BackgroundStickyModel(128.934f, 399.234f, Pair("#FFBFFFC2", "#FF80F085"), -8f),

        BackgroundStickyModel(288f, 743f, Pair("#FFFDE879", "#FFFFF8B6"), 0f),
        BackgroundStickyModel(-55.7666f, 247.934f, Pair("#FFFDE879", "#FFFFF8B6"), 8f),
        BackgroundStickyModel(-39.0659f, 399.234f, Pair("#FFFFB3F7", "#FFFD7CD9"), -8f),

        BackgroundStickyModel(112.233f, 247.934f, Pair("#FFDDB1FF", "#FFB67EFD"), 8f),
        BackgroundStickyModel(128.934f, 63.2336f, Pair("#FFDAF9FF", "#FFA1ECFC"), -8f),
        BackgroundStickyModel(-55.7666f, 79.9343f, Pair("#FFDDB1FF", "#FFB67EFD"), 8f)
    )
}

private fun pickRandomMessage(): String {
    // random() picks uniformly from the provider's list; when no text is configured, that list is
    // the single-item fallback.
    return LoaderTextProvider.loadTexts().random()
}
