/*
 * Holds the app's text styling in a companion object so callers reach it statically. A single Sora
 * font family maps weights to font resources, and the Typography fills only the h1, h2, h3 and
 * subtitle2 slots from it. The other Material slots keep the Typography constructor's defaults.
 */
package com.dorririx.buzz_ui_impl.util

import androidx.compose.material.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorririx.common.R

class BuzzTypography {

    companion object {

        /**
         * FontWeight.Black points at the same resource as Normal, so Black text renders with the
         * regular face.
         */
        @JvmStatic
        val fontFamily = FontFamily(
            Font(R.font.sora, FontWeight.Normal),
            Font(R.font.sora_semibold, FontWeight.SemiBold),
            Font(R.font.sora_bold, FontWeight.Bold),
            Font(R.font.sora_extrabold, FontWeight.ExtraBold),
            Font(R.font.sora, FontWeight.Black)
        )

        /**
         * The numeric weights resolve through fontFamily: 800 to sora_extrabold, 600 to semibold,
         * 700 to bold and 400 to regular. includeFontPadding = false drops Android's extra top and
         * bottom font padding. Only h3 fixes a color (white), so the other styles take their color
         * from the calling context.
         */
        @JvmStatic
        val typography = Typography(
            h1 = TextStyle(
                fontWeight = FontWeight(800),
                fontSize = 14.sp,
                fontFamily = fontFamily,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            ),
            h2 = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(600),
                fontFamily = fontFamily,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            ),
            h3 = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(400),
                color = Color.White,
                fontFamily = fontFamily,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            ),
            subtitle2 = TextStyle(
                fontWeight = FontWeight(700),
                fontSize = 10.sp,
                fontFamily = fontFamily,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
    }
}
