/*
 * Sets the sizes, fonts and modifier chains for the large sticky card on top of StickyStyle's
 * defaults. Most values are stored vals built once, often by appending to the matching super
 * chain. The overlay, tooltip, default, fill and user-details modifiers are getters that build a
 * new chain on each read. getNextLineCount steps a line count, and getLineTextSize turns that
 * count into a text size.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

class LargeStickyStyle(
    override val size: Dp,
    override val bgColors: List<Color>
) : StickyStyle(size, bgColors) {

    /**
     * Appends to the inherited customShadow chain, so that shadow comes before the size and the
     * 2.dp rounded gradient background.
     */
    override val baseModifier: Modifier = super.baseModifier
        .size(size)
        .background(
            brush = Brush.verticalGradient(bgColors),
            shape = RoundedCornerShape(2.dp)
        )

    override val nameFontSize: TextUnit = 6.sp

    /**
     * Padding comes before size, so the avatar takes 4 + 12 = 16.dp each way, and the circle clip
     * applies only to the inner 12.dp box.
     */
    override val avatarModifier: Modifier = Modifier
        .padding(start = 4.dp, top = 4.dp)
        .size(12.dp)
        .clip(CircleShape)

    override val userRowModifier: Modifier = Modifier
        .fillMaxWidth()
        .height(20.dp)
        .background(color = Color.Black.copy(alpha = 0.03f))

    override val timeFontSize: TextUnit = 4.sp

    override val shareIconModifier: Modifier = super.shareIconModifier
        .size(16.dp)
        .padding(end = 4.dp)

    override val accentColor: TextUnit = 6.sp

    private val cardPadding = 12.dp
    private val iconGap = 2.dp

    /**
     * Works out to 2 * 2 + 12 = 16.dp. It relies on cardPadding and iconGap being declared above
     * it, since property initializers run in order.
     */
    override val cornerRadius: Dp = iconGap * 2 + cardPadding

    /**
     * Size comes before padding, which leaves 12 - 2 * 2 = 8.dp for the content.
     */
    override val contentModifier: Modifier = super.contentModifier
        .size(cardPadding)
        .padding(iconGap)

    /**
     * Scale and rotate change only the drawing, so the layout stays 12.dp while the content is
     * drawn about 13.2.dp wide and turned half a degree.
     */
    override val innerModifier: Modifier = super.innerModifier
        .size(12.dp)
        .scale(1.1f, 1.1f)
        .offset((-0.62).dp, (-1.24).dp)
        .rotate(-0.5f)

    override val outerModifier: Modifier = super.outerModifier
        .padding(end = 2.dp)
        .offset(x = (-2).dp)

    override val cornerModifier: Modifier = super.cornerModifier
        .size(4.dp)
        .offset((-1).dp, 1.dp)

    /**
     * The layout takes 6.dp, but scale(2f) draws it at 12.dp, rotated by -24 degrees and moved
     * 2.dp left.
     */
    override val shadowModifier: Modifier = super.shadowModifier
        .size(6.dp)
        .scale(2f)
        .rotate(-24f)
        .offset(x = (-2).dp)

    override val containerModifier: Modifier = super.containerModifier
        .size(3.dp)
        .offset(x = 6.dp)

    override val elevation: Dp = 50.dp

    override val outlineModifier: Modifier = super.outlineModifier
        .size(elevation)

    override val iconSize: Dp = 64.dp

    override val middleModifier: Modifier = super.middleModifier
        .size(iconSize)

    override val realTimeZingerSize: Dp = 4.dp

    /**
     * The -10.dp offset is half the 20.dp size, so the box is centred on its unshifted top-left
     * corner.
     */
    override val realTimeZingerModifier: Modifier = super.realTimeZingerModifier
        .size(20.dp)
        .offset((-10).dp, (-10).dp)

    // Text size shrinks as the number of lines grows.
    fun getLineTextSize(lineCount: Int, isGifSelected: Boolean): TextUnit {
        // A GIF makes the text smaller: one line gives 14.sp with a GIF but 28.sp without. Counts
        // past 5 with a GIF, past 7 without one, and negative counts all fall to the smallest
        // size.
        return if (isGifSelected) {
            when (lineCount) {
                0, 1 -> 14.sp
                2 -> 12.sp
                3 -> 8.sp
                4 -> 6.sp
                5 -> 4.sp
                else -> 3.sp
            }
        } else {
            when (lineCount) {
                1 -> 28.sp
                2 -> 24.sp
                3 -> 18.sp
                4 -> 10.sp
                5, 6, 7 -> 8.sp
                else -> 5.sp
            }
        }
    }

    /**
     * Without a GIF, a count of 5 jumps straight to 8 because 6 and 7 share the 8.sp size of 5, so
     * the next size is 5.sp. Every other case adds one.
     */
    fun getNextLineCount(lineCount: Int, isGifSelected: Boolean): Int {
        return if (lineCount == 5 && !isGifSelected) 8 else lineCount + 1
    }

    /**
     * Padding comes before fillMaxSize, so the overlay fills the parent minus 4.dp on the sides
     * and bottom and 19.dp at the top.
     */
    override val overlayModifier: Modifier
        get() {
            return super.overlayModifier
                .padding(
                    start = 4.dp,
                    top = 19.dp,
                    end = 4.dp,
                    bottom = 4.dp
                )
                .fillMaxSize()
        }

    override val reactionToolTipModifier: Modifier
        get() {
            return super.reactionToolTipModifier.zIndex(0.1f)
        }

    override val defaultModifier: Modifier
        get() {
            val defMod = super.defaultModifier
                .size(18.dp)
                .offset((-1).dp, (-1).dp)
            return defMod
        }

    override val fillModifier: Modifier
        get() {
            return super.fillModifier.size(24.dp)
        }

    override val userDetailsModifier: Modifier
        get() {
            return super.userDetailsModifier
                .padding(start = 2.dp, top = 4.dp)
        }
}
