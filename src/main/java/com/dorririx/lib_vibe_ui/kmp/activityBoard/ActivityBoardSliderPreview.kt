/*
 * Draws a small pill-shaped zoom label showing a miniature of sticky notes, with fewer and larger
 * squares at higher zoom levels. SliderLabel reads the zoom level from scaleState and picks one of
 * three preview layouts. The previews are BoxScope extensions, so they must be called inside a
 * Box; they use align to place themselves within the label.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_common_api.ZoomLevel

/**
 * The label is a fixed 68 by 32 dp pill. The shadow and the white 70 percent background use the
 * same 100 dp corner shape, so the shadow matches the outline and both ends are fully round.
 */
@Composable
fun SliderLabel(
    modifier: Modifier = Modifier,
    scaleState: State<ZoomLevel>
) {
    Box(
        modifier
            .size(68.dp, 32.dp)
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(100.dp)
            )
            .background(
                color = Color.White.copy(0.7f),
                shape = RoundedCornerShape(100.dp)
            )
    ) {
        // Reading the value during composition makes the label recompose when the zoom changes.
        // Any ZoomLevel not listed falls to the three-square layout.
        when (scaleState.value) {
            ZoomLevel.LEVEL_FOUR, ZoomLevel.LEVEL_FIVE, ZoomLevel.LEVEL_SIX -> {
                OneStickyPreview()

            }

            ZoomLevel.LEVEL_TWO, ZoomLevel.LEVEL_THREE -> {
                TwoStickyPreview()
            }
            else ->
                ThreeStickyPreview()
        }

    }
}

/**
 * Padding leaves a 26 by 26 dp area (68 minus 42, 32 minus 6). Three 10 dp squares sit at its top
 * corners and bottom centre.
 */
@Composable
fun BoxScope.ThreeStickyPreview() {
    Box(
        Modifier
            .align(Alignment.Center)
            .fillMaxSize()
            .padding(horizontal = 21.dp, vertical = 3.dp)
    ) {
        Box(
            Modifier
                .align(Alignment.TopStart)
                .padding(top = 2.dp)
                .size(10.dp)
                .rotate(-8f)
                .background(Color(0xFF6036DB))
        )
        Box(
            Modifier
                .align(Alignment.TopEnd)
                .padding(end = 1.dp)
                .size(10.dp)
                .rotate(8f)
                .background(Color(0xFF6036DB))
        )
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 2.dp)
                .size(10.dp)
                .rotate(4f)
                .background(Color(0xFF6036DB))
        )

    }
}

/**
 * Two 16 dp squares sit at the ends of a 40 dp wide row (68 minus 28) and tilt in opposite
 * directions.
 */
@Composable
fun BoxScope.TwoStickyPreview() {
    Box(
        Modifier
            .align(Alignment.Center)
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 6.dp)
    ) {
        Box(
            Modifier
                .align(Alignment.CenterStart)
                .padding(start = 2.dp)
                .size(16.dp)
                .rotate(-4f)
                .background(Color(0xFF6036DB))
        )
        Box(
            Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 1.dp)
                .size(16.dp)
                .rotate(4f)
                .background(Color(0xFF6036DB))
        )

    }
}

/**
 * A single 22 dp square is centred, with 4 dp of vertical padding, so the inner box is 30 dp tall.
 */
@Composable
fun BoxScope.OneStickyPreview() {
    Box(
        Modifier
            .align(Alignment.Center)
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 4.dp)
    ) {
        Box(
            Modifier
                .align(Alignment.Center)
                .size(22.dp)
                .rotate(-4f)
                .background(Color(0xFF6036DB))
        )

    }
}
