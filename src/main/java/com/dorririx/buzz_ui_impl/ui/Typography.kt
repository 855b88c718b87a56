/*
 * Builds a Material Typography in which five styles use the platform's Sora font family. h1, h2,
 * h3 and subtitle1 are weight 700 at 16, 14, 12 and 10 sp, and subtitle2 is normal weight at 10
 * sp. The other styles keep the Material defaults.
 */
package com.dorririx.buzz_ui_impl.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.platform.PlatformFactory

class Typography {

    companion object {
        /**
         * Must be called from composition, and it builds a new Typography object on every call
         * rather than caching one.
         */
        @Composable
        fun getWishlistTypography(): androidx.compose.material.Typography {
            // PlatformFactory.create() runs once for each of the five styles, so one call makes
            // five soraFontFamily() requests.
            return androidx.compose.material.Typography(
                h1 = TextStyle(
                    fontFamily = PlatformFactory.create().soraFontFamily(),
                    fontWeight = FontWeight(700),
                    fontSize = 16.sp
                ),
                h2 = TextStyle(
                    fontFamily = PlatformFactory.create().soraFontFamily(),
                    fontWeight = FontWeight(700),
                    fontSize = 14.sp
                ),
                h3 = TextStyle(
                    fontFamily = PlatformFactory.create().soraFontFamily(),
                    fontWeight = FontWeight(700),
                    fontSize = 12.sp
                ),
                subtitle1 = TextStyle(
                    fontFamily = PlatformFactory.create().soraFontFamily(),
                    fontWeight = FontWeight(700),
                    fontSize = 10.sp
                ),
                subtitle2 = TextStyle(
                    fontFamily = PlatformFactory.create().soraFontFamily(),
                    fontWeight = FontWeight.Normal,
                    fontSize = 10.sp
                )
            )
        }
    }
}
