/*
 * Lays out up to four host tiles and an optional picture panel inside a padded box, animating each
 * tile's size, position and name label as the stream count, picture mode and sticky-creation flag
 * change. VibeCanvas treats picture mode as on whenever avData carries picture content, derives
 * every offset from the measured box constraints, and passes the results into one VibesTileView
 * call. VibesTileView decides which tiles are visible from numOfStreams and in what order they are
 * drawn. Composition locals give descendants lookups that fall back to fixed defaults when no
 * provider exists higher in the tree.
 */
package com.dorririx.lib_vibe_ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.Wallpapers
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.lib_vibe_common_api.data.NameInfo
import com.dorririx.lib_vibe_ui.avContainer.AVData
import com.dorririx.lib_vibe_ui.composables.animNameXForFour
import com.dorririx.lib_vibe_ui.composables.animNameXForOne
import com.dorririx.lib_vibe_ui.composables.animNameXForThree
import com.dorririx.lib_vibe_ui.composables.animNameXForTwo
import com.dorririx.lib_vibe_ui.composables.animNameYForFour
import com.dorririx.lib_vibe_ui.composables.animNameYForOne
import com.dorririx.lib_vibe_ui.composables.animNameYForThree
import com.dorririx.lib_vibe_ui.composables.animNameYForTwo
import com.dorririx.lib_vibe_ui.composables.animTranslateXForFour
import com.dorririx.lib_vibe_ui.composables.animTranslateXForOne
import com.dorririx.lib_vibe_ui.composables.animTranslateXForThree
import com.dorririx.lib_vibe_ui.composables.animTranslateXForTwo
import com.dorririx.lib_vibe_ui.composables.animTranslateYForFour
import com.dorririx.lib_vibe_ui.composables.animTranslateYForOne
import com.dorririx.lib_vibe_ui.composables.animTranslateYForThree
import com.dorririx.lib_vibe_ui.composables.animTranslateYForTwo
import com.dorririx.lib_vibe_ui.composables.enterTransitionForFour
import com.dorririx.lib_vibe_ui.composables.enterTransitionForThree
import com.dorririx.lib_vibe_ui.composables.enterTransitionForTwo
import com.dorririx.lib_vibe_ui.composables.exitTransitionForFour
import com.dorririx.lib_vibe_ui.composables.exitTransitionForThree
import com.dorririx.lib_vibe_ui.composables.exitTransitionForTwo
import com.dorririx.lib_vibe_ui.composables.floatStateAv
import com.dorririx.lib_vibe_ui.composables.floatStateOne
import com.dorririx.lib_vibe_ui.composables.floatStateTwo

/**
 * Private, so only this file can provide or read it; without a provider, every Int maps to the
 * default lambda's constant result.
 */
private val LocalNameInfo = compositionLocalOf<(Int) -> String> {
    { "" }
}

/**
 * VibeCanvas reads this once and passes the same lambda to every tile and to the picture content;
 * without a provider, every Int maps to 0.
 */
val LocalRecompositionRequiredInfo = compositionLocalOf<(Int) -> Int> {
    { 0 }
}

/**
 * The canvases the vibe screen shows (its participants, else all of them); none when no provider
 * exists above in the tree.
 */
val LocalCanvasComponents = compositionLocalOf<() -> List<vibe.canvas.CanvasController>> {
    { emptyList() }
}

/**
 * Renders in a fixed phone-sized frame with system UI and no wallpaper, so tile offsets come from
 * known constraints.
 */
@Preview(
    "Default", widthDp = 411, heightDp = 731,
    showSystemUi = true, wallpaper = Wallpapers.NONE
)
@Composable
private fun PreviewCanvas() {
    // remember keeps the count across recompositions, so each click moves on from the last value;
    // starting at 3 shows tiles one to three first.
    val numOfStreams = remember {
        mutableStateOf(3)
    }
    // A non-null pictureContent, even an empty one, switches VibeCanvas into picture mode, so this
    // preview always uses the picture layout.
    val avData = AVData(pictureContent = {})
    // The Modifier is passed by position into the modifier slot, so clicking anywhere on the
    // canvas cycles the count 3, 4, 1, 2, 3.
    VibeCanvas(
        hostOneContent = {},
        hostTwoContent = {},
        hostThreeContent = {},
        hostFourContent = {},
        Modifier.clickable {
            // Cycles the number of streams through 1..4 on each click
            numOfStreams.value = if (numOfStreams.value != 4) numOfStreams.value + 1 else 1
        },
        numOfStreams = numOfStreams.value,
        onFollowClick = {},
        getHostInfo = { NameInfo() },
        avData = avData,
        onProfileClick = {}
    )
}

/**
 * Computes every size, offset and name position once per composition and hands them to
 * VibesTileView, which owns visibility. The animation helpers are called unconditionally. In
 * Compose, remembered state is tied to call position, so making any of these calls conditional
 * could shift the animation state of the calls that follow.
 */
@Composable
fun VibeCanvas(
    hostOneContent: (@Composable () -> Unit)? = null,
    hostTwoContent: (@Composable () -> Unit)? = null,
    hostThreeContent: (@Composable () -> Unit)? = null,
    hostFourContent: (@Composable () -> Unit)? = null,
    modifier: Modifier = Modifier,
    numOfStreams: Int,
    onFollowClick: (() -> Unit)? = null,
    stickyCreation: Boolean = false,
    isFollowed: Boolean? = null,
    muteToolTip: (@Composable (Modifier) -> Unit)? = null,
    getHostInfo: (Int) -> NameInfo,
    avData: AVData = AVData(),
    onProfileClick: (String) -> Unit = {}
) {
    // Only whether pictureContent is present matters here, not what it draws; in the preview,
    // pictureContent = {} gives true.
    val pictureMode = avData.pictureContent != null
    val recompositionRequiredInfo = LocalRecompositionRequiredInfo.current
    // These sizes do not depend on constraints, so they are computed outside the box; sizeForTwo
    // is also passed to tiles three and four.
    val sizeForOne = floatStateOne(
        pictureMode = pictureMode,
        numOfStreams = numOfStreams,
        stickyCreation = stickyCreation
    )
    val sizeForTwo = floatStateTwo(
        pictureMode = pictureMode,
        numOfStreams = numOfStreams,
        stickyCreation = stickyCreation
    )
    // Depends only on stickyCreation, so the picture panel's scale does not react to the stream
    // count.
    val avScale = floatStateAv(stickyCreation = stickyCreation)
    // The padding is applied before BoxWithConstraints measures, so the constraints seen inside
    // already exclude 12dp on each side and 8dp at the top, and every offset is relative to that
    // reduced area.
    BoxWithConstraints(
        modifier = modifier
            .padding(
                start = 12.dp,
                top = 8.dp,
                end = 12.dp
            )
    ) {
        // Constraints hold pixel values, which is why the thresholds below are converted from dp
        // before being compared with them.
        val c = this.constraints
        val offsetXTileOne = animTranslateXForOne(
            numOfStreams = numOfStreams,
            pictureMode = pictureMode,
            constraints = c,
            stickyCreation = stickyCreation
        )
        val offsetYTileOne = animTranslateYForOne(
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        val offsetXTileTwo = animTranslateXForTwo(
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        val offsetYTileTwo = animTranslateYForTwo(
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        val offsetXTileThree = animTranslateXForThree(
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        val offsetYTileThree = animTranslateYForThree(
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        val offsetXTileFour = animTranslateXForFour(
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        val offsetYTileFour = animTranslateYForFour(
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        // Converted to pixels once and shared by all eight name-position animations, so every
        // label uses the same margins.
        val thresholdX = DisplayUtils.dpToPx(110)
        val thresholdY = DisplayUtils.dpToPx(38)
        val nameXForOne = animNameXForOne(
            numOfStreams = numOfStreams,
            constraints = c,
            thresholdX = thresholdX
        )
        val nameYForOne = animNameYForOne(
            numOfStreams = numOfStreams,
            constraints = c,
            thresholdY = thresholdY
        )
        // Only the name X positions for tiles one and two and the name Y for tile one take
        // numOfStreams; the other name positions follow only the constraints and thresholds, so
        // they do not move when the count changes.
        val nameXForTwo = animNameXForTwo(numOfStreams = numOfStreams, constraints = c, thresholdX = thresholdX)
        val nameYForTwo = animNameYForTwo(
            constraints = c,
            thresholdY = thresholdY
        )
        val nameXForThree = animNameXForThree(
            constraints = c,
            thresholdX = thresholdX
        )
        val nameYForThree = animNameYForThree(
            constraints = c,
            thresholdY = thresholdY
        )
        val nameXForFour = animNameXForFour(
            constraints = c,
            thresholdX = thresholdX
        )
        val nameYForFour = animNameYForFour(
            constraints = c,
            thresholdY = thresholdY
        )
        // Only tile one receives onFollowClick, isFollowed and its own sizeForOne; the other tiles
        // share sizeForTwo and receive only profile clicks.
        VibesTileView(
            tileOne = {
                VibeCanvasHostOneContent(
                    stickyCreation = stickyCreation,
                    pictureMode = pictureMode,
                    sizeForOne = sizeForOne,
                    offsetXTileOne = offsetXTileOne,
                    offsetYTileOne = offsetYTileOne,
                    recompositionRequiredInfo = recompositionRequiredInfo,
                    hostOneContent = hostOneContent,
                    getHostInfo = getHostInfo,
                    onFollowClick = onFollowClick,
                    onProfileClick = onProfileClick,
                    isFollowed = isFollowed,
                    nameXForOne = nameXForOne,
                    nameYForOne = nameYForOne
                )
            },
            tileTwo = {
                VibeCanvasHostTwoContent(
                    stickyCreation = stickyCreation,
                    pictureMode = pictureMode,
                    sizeForTwo = sizeForTwo,
                    animatedTranslationXForTwo = offsetXTileTwo,
                    animatedTranslationYForTwo = offsetYTileTwo,
                    recompositionRequiredInfo = recompositionRequiredInfo,
                    hostTwoContent = hostTwoContent,
                    getHostInfo = getHostInfo,
                    onProfileClick = onProfileClick,
                    animateNameXForTwo = nameXForTwo,
                    animateNameYForTwo = nameYForTwo
                )
            },
            tileThree = {
                VibeCanvasHostThreeContent(
                    stickyCreation = stickyCreation,
                    pictureMode = pictureMode,
                    sizeForTwo = sizeForTwo,
                    animatedTranslationXForThree = offsetXTileThree,
                    animatedTranslationYForThree = offsetYTileThree,
                    recompositionRequiredInfo = recompositionRequiredInfo,
                    hostThreeContent = hostThreeContent,
                    getHostInfo = getHostInfo,
                    onProfileClick = onProfileClick,
                    animateNameXForThree = nameXForThree,
                    animateNameYForThree = nameYForThree
                )
            },
            tileFour = {
                VibeCanvasHostFour(
                    stickyCreation = stickyCreation,
                    pictureMode = pictureMode,
                    sizeForTwo = sizeForTwo,
                    animatedTranslationXForFour = offsetXTileFour,
                    animatedTranslationYForFour = offsetYTileFour,
                    recompositionRequiredInfo = recompositionRequiredInfo,
                    hostFourContent = hostFourContent,
                    getHostInfo = getHostInfo,
                    onProfileClick = onProfileClick,
                    animateNameXForFour = nameXForFour,
                    animateNameYForFour = nameYForFour
                )
            },
            pictureContent = {
                VibeCanvasPictureContent(
                    avScale = avScale,
                    avData = avData,
                    recompositionRequiredInfo = recompositionRequiredInfo
                )
            },
            pictureMode = pictureMode,
            numOfStreams = numOfStreams,
            constraints = c,
            stickyCreation = stickyCreation
        )
        // Drawn after the tiles, so it sits above them; align comes from the box scope and centres
        // the tooltip in the padded area.
        if (muteToolTip != null) {
            muteToolTip(Modifier.align(Alignment.Center))
        }
    }
}

/**
 * Draws children in a fixed order: picture panel, then tiles two, three and four, then tile one
 * last, so tile one is on top wherever they overlap. A tile n from two to four is visible only
 * while numOfStreams is greater than n minus one. For example, with 3 streams, tiles two and three
 * stay visible and tile four runs its exit transition.
 */
@Composable
fun VibesTileView(
    tileOne: @Composable () -> Unit,
    tileTwo: (@Composable () -> Unit)? = null,
    tileThree: (@Composable () -> Unit)? = null,
    tileFour: (@Composable () -> Unit)? = null,
    pictureContent: (@Composable () -> Unit)? = null,
    pictureMode: Boolean = false,
    numOfStreams: Int,
    constraints: Constraints,
    stickyCreation: Boolean = false
) {
    // A separate floatStateTwo call with the same inputs as VibeCanvas's sizeForTwo. Reading it
    // through the delegate recomposes this view as the size animates, so enter and exit
    // transitions are always built from the current tile size.
    val tileSize by floatStateTwo(
        pictureMode = pictureMode,
        numOfStreams = numOfStreams,
        stickyCreation = stickyCreation
    )
    // A null pictureContent adds no container at all; otherwise the panel scales in or out over
    // 800 ms whenever pictureMode flips.
    if (pictureContent != null) {
        AnimatedVisibility(
            visible = pictureMode,
            enter = scaleIn(
                animationSpec = tween(800)
            ),
            exit = scaleOut(
                animationSpec = tween(800)
            ),
            modifier = Modifier
        ) {
            pictureContent()
        }
    }
    // Each optional tile sits in a full-width square container; a null tile lambda skips the
    // container whatever the stream count is.
    if (tileTwo != null) {
        AnimatedVisibility(
            visible = numOfStreams > 1,
            enter = enterTransitionForTwo(pictureMode = pictureMode, tileSize = tileSize),
            exit = exitTransitionForTwo(
                pictureMode = pictureMode,
                numOfStreams = numOfStreams,
                tileSize = tileSize
            ),
            modifier = Modifier.fillMaxWidth().aspectRatio(1f)
        ) {
            tileTwo()
        }

    }

    // Exit transitions for tiles two and three also take numOfStreams, so how they leave can
    // depend on the count they are shrinking to.
    if (tileThree != null) {
        AnimatedVisibility(
            visible = numOfStreams > 2,
            enter = enterTransitionForThree(pictureMode = pictureMode, tileSize = tileSize),
            exit = exitTransitionForThree(
                pictureMode = pictureMode,
                numOfStreams = numOfStreams,
                tileSize = tileSize
            ),
            modifier = Modifier.fillMaxWidth().aspectRatio(1f)
        ) {
            tileThree()
        }
    }
    // Unlike tiles two and three, tile four's exit depends only on pictureMode and tileSize, since
    // it is hidden only when the count drops below 4.
    if (tileFour != null) {
        AnimatedVisibility(
            visible = numOfStreams > 3,
            enter = enterTransitionForFour(pictureMode = pictureMode, tileSize = tileSize),
            exit = exitTransitionForFour(pictureMode = pictureMode, tileSize = tileSize),
            modifier = Modifier.fillMaxWidth().aspectRatio(1f)
        ) {
            tileFour()
        }
    }
    // Not wrapped in AnimatedVisibility, so tile one is composed for every numOfStreams value,
    // including 0 or negative values.
    tileOne()
}
