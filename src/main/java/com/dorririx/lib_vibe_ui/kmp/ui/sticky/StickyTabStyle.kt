/*
 * Defines one concrete sticky style by adding fixed sizes, paddings and a vertical gradient to the
 * modifier chains of StickyStyle. It also provides three lookups that turn a text line count into
 * a font size, a text box height and a line limit. Plain vals are built once, when the object is
 * created, by appending to the parent's value. Overrides with get() append to super's value again
 * on every read. Several element modifiers end in size zero so that they take no space.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times

class StickyTabStyle(override val size: Dp, override val bgColors: List<Color>) :
    StickyStyle(size, bgColors) {

    /**
     * Uses the constructor's size and bgColors, so the square box and its top-to-bottom gradient
     * follow whatever the caller passes.
     */
    override val baseModifier: Modifier = super.baseModifier
        .size(this.size)
        .background(brush = Brush.verticalGradient(colors = this.bgColors))

    override val overlayModifier: Modifier
        get() = super.overlayModifier
            .padding(start = 10.dp, top = 38.dp, end = 10.dp, bottom = 10.dp)
            .fillMaxSize()

    override val nameFontSize: TextUnit = 12.sp

    override val avatarModifier: Modifier = Modifier
        .padding(start = 10.dp, top = 10.dp)
        .size(26.dp)
        .clip(CircleShape)

    override val userRowModifier: Modifier = super.userRowModifier
        .fillMaxWidth()
        .height(46.dp)
        .background(color = Color.Black.copy(alpha = 0.03f))

    override val timeFontSize: TextUnit = 10.sp

    override val shareIconModifier: Modifier = super.shareIconModifier
        .size(16.dp)

    /**
     * A 28dp box shifted back by half its size on both axes, so it is centered on the point where
     * it would otherwise have its top-left corner.
     */
    val offsetModifier: Modifier = Modifier.size(28.dp, 28.dp).offset((-14).dp, (-14).dp)

    override val accentColor: TextUnit = 10.sp

    private val edgeContentSize = 20.dp

    private val spacing = 4.dp

    // Content size plus the padding on both sides
    override val cornerRadius: Dp = 2 * spacing + edgeContentSize

    /**
     * The 4dp padding inside the 20dp box leaves 12dp for the content itself.
     */
    override val contentModifier: Modifier = super.contentModifier
        .size(edgeContentSize)
        .padding(spacing)

    override val outerModifier: Modifier = super.outerModifier
        .padding(end = 4.dp)
        .offset(x = (-4).dp)

    override val iconSize: Dp = 64.dp

    override val middleModifier: Modifier = super.middleModifier
        .size(iconSize)

    /**
     * Zero size keeps this element from taking any space in this style. The fill, tool tip and
     * default modifiers below do the same.
     */
    override val realTimeZingerModifier: Modifier = super.realTimeZingerModifier
        .size(0.dp)

    override val realTimeZingerSize: Dp = 10.dp

    override val fillModifier: Modifier
        get() = super.fillModifier
            .size(0.dp)


    override val reactionToolTipModifier: Modifier
        get() = super.reactionToolTipModifier
            .size(0.dp)

    override val userDetailsModifier: Modifier
        get() = super.userDetailsModifier
            .padding(start = 4.dp, top = 10.dp)

    override val defaultModifier: Modifier
        get() = super.defaultModifier
            .size(0.dp)

    // Font size shrinks as the number of lines grows
    fun getTextSize(lineCount: Int, isGifSelected: Boolean): TextUnit {
        // For example, five lines give 13.sp with a gif and 18.sp without. Zero lines give 22.sp
        // with a gif but fall to the else branch, 12.sp, without one.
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

    fun getTextBoxHeight(lineCount: Int): Dp {
        // Fewer lines leave a taller box: 0 lines give 127dp, 3 or 4 lines give 70dp, and 5 or
        // more lines, or any negative count, give 48dp.
        return when (lineCount) {
            0 -> 127.dp
            1 -> 114.dp
            2 -> 88.dp
            3, 4 -> 70.dp
            else -> 48.dp
        }
    }

    fun getMaxLines(lineCount: Int, isGifSelected: Boolean): Int {
        // Four lines with a gif allow 8 lines. Any other input allows one more line than
        // lineCount, so 2 gives 3.
        return if (lineCount == 4 && isGifSelected) lineCount + 4 else lineCount + 1
    }
}
