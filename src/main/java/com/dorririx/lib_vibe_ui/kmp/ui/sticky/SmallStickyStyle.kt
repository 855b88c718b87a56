/*
 * Sets the sizes, fonts and modifier chains for the small sticky card on top of StickyStyle's
 * defaults, and sets several elements to zero size. getNextLineCount, getLineTextSize and
 * getTextBoxHeight all take the same line count, so one counter drives the step, the font size and
 * the box height.
 */
package com.dorririx.lib_vibe_ui.kmp.ui.sticky

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SmallStickyStyle(
    override val size: Dp,
    override val bgColors: List<Color>
) : StickyStyle(size, bgColors) {

    override val baseModifier: Modifier = super.baseModifier
        .size(size)
        .background(brush = Brush.verticalGradient(bgColors))

    override val nameFontSize: TextUnit = 20.sp

    /**
     * The padding sits outside the 32.dp circle, so the avatar takes 10 + 32 + 8 = 50.dp wide and
     * 10 + 32 + 10 = 52.dp tall.
     */
    override val avatarModifier: Modifier = Modifier
        .padding(start = 10.dp, top = 10.dp, end = 8.dp, bottom = 10.dp)
        .size(32.dp)
        .clip(CircleShape)

    override val userRowModifier: Modifier = super.userRowModifier
        .fillMaxWidth()
        .background(color = Color.Black.copy(alpha = 0.03f))

    override val timeFontSize: TextUnit = 0.sp

    override val shareIconModifier: Modifier = super.shareIconModifier
        .size(16.dp)

    private val anchorModifier: Modifier = Modifier
        .size(width = 28.dp, height = 28.dp)
        .offset((-14).dp, (-14).dp)

    override val accentColor: TextUnit = 16.sp

    private val iconBoxSize = 32.dp
    private val iconGap = 6.dp

    /**
     * Works out to 6 * 2 + 32 = 44.dp. The two private values must stay declared above it.
     */
    override val cornerRadius: Dp = iconGap * 2 + iconBoxSize

    /**
     * Size comes before padding, which leaves 32 - 6 * 2 = 20.dp for the content.
     */
    override val contentModifier: Modifier = super.contentModifier
        .size(iconBoxSize)
        .padding(iconGap)

    override val outerModifier: Modifier = super.outerModifier
        .padding(end = 4.dp)
        .offset(x = (-4).dp)

    override val iconSize: Dp = 64.dp

    override val middleModifier: Modifier = super.middleModifier
        .size(iconSize)

    override val realTimeZingerModifier: Modifier = super.realTimeZingerModifier
        .size(0.dp)

    override val realTimeZingerSize: Dp = 10.dp

    // Text size shrinks as the number of lines grows.
    fun getLineTextSize(lineCount: Int, isGifSelected: Boolean): TextUnit {
        // With a GIF, counts 4 to 7 all give 13.sp, and larger or negative counts give 10.sp.
        // Without a GIF, each count from 1 to 7 has its own size, from 32.sp down to 14.sp.
        return if (isGifSelected) {
            when (lineCount) {
                0, 1 -> 22.sp
                2 -> 18.sp
                3 -> 16.sp
                4, 5, 6, 7 -> 13.sp
                else -> 10.sp
            }
        } else {
            when (lineCount) {
                1 -> 32.sp
                2 -> 28.sp
                3 -> 24.sp
                4 -> 20.sp
                5 -> 18.sp
                6 -> 15.sp
                7 -> 14.sp
                else -> 12.sp
            }
        }
    }

    /**
     * The height falls as lines are added, from 127.dp at zero lines to 48.dp at five or more.
     * Counts 3 and 4 share 70.dp, and negative counts also get 48.dp.
     */
    fun getTextBoxHeight(lineCount: Int): Dp {
        return when (lineCount) {
            0 -> 127.dp
            1 -> 114.dp
            2 -> 88.dp
            3, 4 -> 70.dp
            else -> 48.dp
        }
    }

    /**
     * With a GIF, a count of 4 jumps to 8 because 5 to 7 share the 13.sp size of 4, so the next
     * size is 10.sp. Without a GIF the count just rises by one.
     */
    fun getNextLineCount(lineCount: Int, isGifSelected: Boolean): Int {
        return if (lineCount == 4 && isGifSelected) 8 else lineCount + 1
    }

    /**
     * Built anew on each read, so the overlay fills the parent minus 10.dp on the sides and bottom
     * and 48.dp at the top.
     */
    override val overlayModifier: Modifier
        get() {
            return super.overlayModifier
                .padding(
                    start = 10.dp,
                    top = 48.dp,
                    end = 10.dp,
                    bottom = 10.dp
                )
                .fillMaxSize()
        }

    override val reactionToolTipModifier: Modifier
        get() {
            // The tooltip, default, fill and real-time zinger modifiers here all end in
            // size(0.dp), which limits those elements to zero width and height.
            return super.reactionToolTipModifier.size(0.dp)
        }

    override val defaultModifier: Modifier
        get() {
            val defMod = super.defaultModifier
                .size(0.dp)
            return defMod
        }

    override val fillModifier: Modifier
        get() {
            return super.fillModifier.size(0.dp)
        }

    override val userDetailsModifier: Modifier
        get() {
            return super.userDetailsModifier
                .padding(start = 4.dp, top = 10.dp)
        }
}
