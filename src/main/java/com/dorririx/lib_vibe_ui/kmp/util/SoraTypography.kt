/*
 * Builds three Material Typography sets from sora font files, and each file is looked up by name
 * through a fresh PlatformFactory.create().fontWeightOf call. headingTypography and
 * captionTypography take every style from the shared soraFontFamily, so the weight a style asks
 * for picks the matching file. labelTypography instead wraps single files in their own families.
 * All values sit in a companion object, so they are built once, on first access, and every later
 * reference reuses the same instances.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_ui.PlatformFactory

class SoraTypography {
    companion object {
        /**
         * Each Font is registered with an explicit weight from Normal to Black, so a TextStyle
         * with this family loads the file declared for its weight. A weight with no file, such as
         * Medium, is resolved by Compose's nearest-weight font matching.
         */
        val soraFontFamily = FontFamily(
            Font(
                PlatformFactory.create().fontWeightOf("sora"),
                FontWeight.Normal
            ),
            Font(
                PlatformFactory.create().fontWeightOf("sora_semibold"),
                FontWeight.SemiBold
            ),
            Font(
                PlatformFactory.create().fontWeightOf("sora_bold"),
                FontWeight.Bold
            ),
            Font(
                PlatformFactory.create().fontWeightOf("sora_extrabold"),
                FontWeight.ExtraBold
            ),
            Font(
                PlatformFactory.create().fontWeightOf("sora_black"),
                FontWeight.Black
            ),

            )

        /**
         * Any style not passed here, such as h1 or body1, keeps Material's default size and weight
         * and uses the default font family, not sora.
         */
        val headingTypography = Typography(
            h4 = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                fontFamily = soraFontFamily
            ),
            h5 = TextStyle(
                fontWeight = FontWeight.Black,
                fontSize = 18.sp,
                fontFamily = soraFontFamily
            ),
            h6 = TextStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = 16.sp,
                fontFamily = soraFontFamily
            ),
            subtitle1 = TextStyle(
                fontWeight = FontWeight.Black,
                fontSize = 14.sp,
                fontFamily = soraFontFamily
            ),
            button = TextStyle(
                fontWeight = FontWeight.ExtraBold,
                fontSize = 14.sp,
                fontFamily = soraFontFamily
            ),
            caption = TextStyle(
                fontWeight = FontWeight.Black,
                fontSize = 13.sp,
                fontFamily = soraFontFamily
            ),
            overline = TextStyle(
                fontWeight = FontWeight.Normal,
                fontSize = 8.sp,
                fontFamily = soraFontFamily
            ),
        )

        /**
         * Every style here also sets platformStyle from createTextStyle(false). subtitle1 asks for
         * Medium, which has no file in soraFontFamily, so it is rendered with a nearby registered
         * weight.
         */
        val captionTypography =  Typography(
            h1 = TextStyle(
                fontWeight = FontWeight.ExtraBold,
                fontSize = 14.sp,
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().createTextStyle(false)
            ),
            h2 = TextStyle(
                fontWeight = FontWeight.Bold,
                fontSize = 12.sp,
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().createTextStyle(false)
            ),
            subtitle1 = TextStyle(
                fontWeight = FontWeight.Medium,
                fontSize = 10.sp,
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().createTextStyle(false)
            ),
            h6 = TextStyle(
                fontWeight = FontWeight.SemiBold,
                fontSize = 14.sp,
                fontFamily = soraFontFamily,
                platformStyle = PlatformFactory.create().createTextStyle(false)
            ),
        )



        /**
         * Each style builds its own one-file family. Font without a weight registers the file as
         * Normal, so the W700 on h1 and the W400 on the body styles never choose between files,
         * and only body2 attaches a platform style.
         */
        val labelTypography =  Typography(
            h1 = TextStyle(
                fontWeight = FontWeight.W700,
                fontSize = 20.sp,
                fontFamily = FontFamily(
                    Font(
                        PlatformFactory.create().fontWeightOf("sora_semibold"),
                    )
                )
            ),

            body1 = TextStyle(
                fontWeight = FontWeight.W400,
                fontSize = 15.sp,
                fontFamily = FontFamily(
                    Font(
                        PlatformFactory.create().fontWeightOf("sora"),
                    )
                )
            ),
            body2 = TextStyle(
                fontWeight = FontWeight.W400,
                fontSize = 13.sp,
                fontFamily = FontFamily(
                    Font(
                        PlatformFactory.create().fontWeightOf("sora"),
                    )
                ),
                platformStyle = PlatformFactory.create().createTextStyle(false)
            ),
        )

    }
}
