package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

import app.sticker2.StickyModel
import app.stickynote.StickyUser
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import kotlinx.coroutines.delay

/**
 * Badge for the user's own sticky.
 */
@Composable
fun MineStickyComposable(
    style: StickyStyle,
    stickyUser: StickyUser,
    isMineSticky: Boolean,
    isLevelGreaterThanThree: Boolean,
) {
    MineStickyBadge(isMineSticky, stickyUser, isLevelGreaterThanThree, style)
}

/**
 * Shows the reaction tooltip on a large sticky when the model asks for it
 * and the zoom level is above five.
 */
@Composable
fun ReactionToolTipComposable(
    stickyModel: StickyModel,
    isLevelGreaterThanFive: Boolean,
    style: State<StickyStyle>,
    modifier: Modifier,
) {
    Box(
        modifier = modifier,
    ) {
        AnimatedVisibility(
            visible = stickyModel.isToolTipNeeded() && isLevelGreaterThanFive && style.value is StickyStyle.Large,
            modifier = style.value.reactionToolTipModifier
                .align(Alignment.TopEnd)
                .offset(7.dp, (-24).dp),
            enter = fadeIn(tween(1200)),
            exit = fadeOut(tween(1200)),
        ) {
            stickyTooltip()
        }
    }
}

/**
 * Briefly shows the reacted-count icon, scaled to the zoom level, each time
 * the reaction count changes.
 */
@Composable
fun RealTimeZinger(
    zoomLevel: ZoomLevel,
    reactionCount: Int,
    modifier: Modifier,
    style: StickyStyle,
) {
    // At zero or below nothing is composed and the remembered state is dropped.
    if (reactionCount > 0) {
        var isReactionVisible by remember { mutableStateOf(false) }
        // Equals 1 when toScale(zoomLevel) matches getFiveZoom() and shrinks as the zoom scale
        // grows, so the icon's on-screen size stays roughly steady.
        val animateScale by animateFloatAsState(
            targetValue = (ZoomLevelConverter.getFiveZoom() / ZoomLevelConverter.toScale(zoomLevel)),
            animationSpec = tween(500),
        )

        // Restarts the effect and the box whenever the reaction count changes
        key(reactionCount) {
            // Keyed on Unit, so it starts only when the enclosing key block is recreated. A count
            // change mid-delay cancels the old coroutine, so its hide never cuts short the new
            // showing.
            LaunchedEffect(Unit) {
                isReactionVisible = true
                // Keep visible briefly, then hide
                delay(800)
                isReactionVisible = false
            }

            Box(modifier = modifier) {
                AnimatedVisibility(
                    visible = isReactionVisible,
                    modifier = style.realTimeZingerModifier
                        .align(Alignment.BottomStart)
                        .offset(5.dp, (style.realTimeZingerSize / 2).dp)
                        .graphicsLayer {
                            // The delegated value is read inside the layer block, so scale changes
                            // update the layer instead of recomposing.
                            scaleX = animateScale
                            scaleY = animateScale
                        },
                    enter = fadeIn(tween(200)),
                    exit = fadeOut(tween(400)),
                ) {
                    reactedCountIcon()
                }
            }
        }
    }
}
