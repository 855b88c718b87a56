package com.dorririx.lib_vibe_ui.kmp.util

import a1.w_2
import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.lib_vibe_ui.PlatformFactory

class SoraTypography {
    /**
     * Companion values are built once, on first access to the companion, so PlatformFactory must
     * be usable by then.
     */
    companion object {
        /**
         * Each face is registered with its own weight, so a style's fontWeight picks the matching
         * file from this family.
         */
        val soraFontFamily = FontFamily(
            Font(
                PlatformFactory.create().fontResId("sora"),
                FontWeight.b.f()
            ),
            Font(
                PlatformFactory.create().fontResId("sora_semibold"),
                FontWeight.b.g()
            ),
            Font(
                PlatformFactory.create().fontResId("sora_bold"),
                FontWeight.b.b()
            ),
            Font(
                PlatformFactory.create().fontResId("sora_extrabold"),
                FontWeight.b.c()
            ),
            Font(
                PlatformFactory.create().fontResId("sora_black"),
                FontWeight.b.a()
            ),

            )

        /**
         * Only the listed slots are set; every other Typography slot keeps the Material default.
         */
        val headingTypography = Typography(
            h4 = TextStyle(
                fontWeight = FontWeight.b.b(),
                fontSize = w_2.g(18),
                fontFamily = soraFontFamily
            ),
            h5 = TextStyle(
                fontWeight = FontWeight.b.a(),
                fontSize = w_2.g(18),
                fontFamily = soraFontFamily
            ),
            h6 = TextStyle(
                fontWeight = FontWeight.b.g(),
                fontSize = w_2.g(16),
                fontFamily = soraFontFamily
            ),
            subtitle1 = TextStyle(
                fontWeight = FontWeight.b.a(),
                fontSize = w_2.g(14),
                fontFamily = soraFontFamily
            ),
            button = TextStyle(
                fontWeight = FontWeight.b.c(),
                fontSize = w_2.g(14),
                fontFamily = soraFontFamily
            ),
            caption = TextStyle(
                fontWeight = FontWeight.b.a(),
                fontSize = w_2.g(13),
                fontFamily = soraFontFamily
            ),
            overline = TextStyle(
                fontWeight = FontWeight.b.f(),
                fontSize = w_2.g(8),
                fontFamily = soraFontFamily
            ),
        )

        /**
         * Every style here passes platformTextStyle(false). subtitle1 asks for a weight that is
         * not registered in soraFontFamily, so the closest registered face is used.
         */
        val captionTypography =  Typography(
            h1 = TextStyle(
                fontWeight = FontWeight.b.c(),
                fontSize = w_2.g(14),
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().platformTextStyle(false)
            ),
            h2 = TextStyle(
                fontWeight = FontWeight.b.b(),
                fontSize = w_2.g(12),
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().platformTextStyle(false)
            ),
            subtitle1 = TextStyle(
                fontWeight = FontWeight.b.e(),
                fontSize = w_2.g(10),
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().platformTextStyle(false)
            ),
            h6 = TextStyle(
                fontWeight = FontWeight.b.g(),
                fontSize = w_2.g(14),
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().platformTextStyle(false)
            ),
        )



        /**
         * These styles use one-face families instead of soraFontFamily. Their fontWeight is
         * matched against that single file and cannot select another face. Only body2 passes
         * platformTextStyle(false).
         */
        val labelTypography =  Typography(
            h1 = TextStyle(
                fontWeight = FontWeight.b.k(),
                fontSize = w_2.g(20),
                fontFamily = FontFamily(
                    Font(
                        PlatformFactory.create().fontResId("sora_semibold"),
                    )
                )
            ),

            body1 = TextStyle(
                fontWeight = FontWeight.b.h(),
                fontSize = w_2.g(15),
                fontFamily = FontFamily(
                    Font(
                        PlatformFactory.create().fontResId("sora"),
                    )
                )
            ),
            body2 = TextStyle(
                fontWeight = FontWeight.b.h(),
                fontSize = w_2.g(13),
                fontFamily = FontFamily(
                    Font(
                        PlatformFactory.create().fontResId("sora"),
                    )
                ),
                platformStyle = PlatformFactory.create().platformTextStyle(false)
            ),
        )

    }
}
