/*
 * Holds fixed Compose colors as companion-object constants, read as ColorPalette.name with no
 * instance; only some are public, and the rest are visible only inside this class. Each Color
 * literal is a 32-bit ARGB value whose top byte is alpha.
 */
package com.dorririx.composableRepository

import androidx.compose.ui.graphics.Color

class ColorPalette {
    companion object {
        /**
         * Hex strings in #AARRGGBB form, the format parseColorOr can turn into a Color.
         */
        private val palette = listOf<String>(
            "#FFFFB3F7" , "#FFFD7CD9" , "#FFDDB1FF" ,"#FFB67EFD","#FFFFF8B6","#FFFDE879","#FF80F085","#FF80F085","#FFDAF9FF","#FFA1ECFC"
        )
        private val nearBlackPurple = Color(0xFF100118)
        /**
         * Alpha 0x4D is 77 of 255, about 30% opacity; the numeric suffixes in these names follow
         * this alpha byte.
         */
        private val white30 = Color(0x4DFFFFFF)
        private val warmGray = Color(0xFFB1AEAE)
        val pinkRed = Color(0xFFF83D66)
        private val lightGray = Color(0xFFBFC0C6)
        val nearBlack = Color(0xFF0B0B0B)
        private val black60 = Color(0x99000000)
        private val pinkRedAlt = Color(0xFFF93D66)
        private val dimGray50 = Color(0x80696969)
        private val red40 = Color(0x66FF3C38)
        private val orange40 = Color(0x66FF9224)
        private val red = Color(0xFFFF3C38)
        private val orange = Color(0xFFFF9224)
        private val black38 = Color(0x60000000)
        private val red10 = Color(0x1AFF3C38)
        private val orange10 = Color(0x1AFF9224)
        private val magenta40 = Color(0x66FF005C)
        private val darkNavy = Color(0xFF1A1C2C)
        private val white50 = Color(0x80FFFFFF)
        private val silver = Color(0xFFBDBDBD)
        val green = Color(0xFF16BB4E)
        val primaryBlue = Color(0xFF2962FF)
        /**
         * Alpha 0xB2 is 178, while charcoal70Alt uses 0xB3, which is 179; both round to 70%.
         */
        val charcoal70 = Color(0xB21C1C1C)
        private val charcoal70Alt = Color(0xB31C1C1C)
        val charcoal = Color(0xFF1C1C1C)
        /**
         * Alpha 0 makes both transparent entries invisible, whatever their RGB bytes are.
         */
        private val transparent = Color(0x00000000)
        private val transparentRed = Color(0x00FF0000)
        private val gainsboro = Color(0xFFDDDDDD)
        val snow = Color(0xFFFFF8F8)
        val salmon = Color(0xFFFF7877)
        val white90 = Color(0xE5FFFFFF)
        val white80 = Color(0xCCFFFFFF)
        val white70 = Color(0xB2FFFFFF)
        val crimsonPink = Color(0xFFFD3B67)
        val charcoal20 = Color(0x331C1C1C)
        val charcoal40 = Color(0x661C1C1C)
        private val black40 = Color(0x66000000)
    }
}
