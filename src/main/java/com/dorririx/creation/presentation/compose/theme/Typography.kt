package com.dorririx.creation.presentation.compose.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The font family of the creation screens' text. */
val DefaultFontFamily: FontFamily = FontFamily.SansSerif

/** Font families by role. */
object CreationFonts {
    val primary: FontFamily = DefaultFontFamily
    val primaryFontFamily: FontFamily = primary
    val header: FontFamily = DefaultFontFamily
    val buttonFontFamily: FontFamily = DefaultFontFamily
}

/** One weight of the screens' font; urbanist() gives the family to pair with it. */
class WeightedFont(val weight: FontWeight) {
    fun urbanist(): FontFamily = DefaultFontFamily
}

/** Text styles of one font by weight. */
class FontStyles(family: FontFamily) {
    val regular = TextStyle(fontFamily = family, fontWeight = FontWeight.Normal)
    val medium = TextStyle(fontFamily = family, fontWeight = FontWeight.Medium)
    val bold = TextStyle(fontFamily = family, fontWeight = FontWeight.Bold)
}

/** Text styles of the creation screens. */
object CreationTypography {
    val fontFamilies = CreationFonts
    val h1 = TextStyle(fontFamily = CreationFonts.header, fontWeight = FontWeight.Bold, fontSize = 24.sp)
    val body = TextStyle(fontFamily = CreationFonts.primary, fontWeight = FontWeight.Normal, fontSize = 14.sp)
    val bodyStyle = body
    val button = TextStyle(fontFamily = CreationFonts.buttonFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
    val brandStyle = TextStyle(fontFamily = CreationFonts.header, fontWeight = FontWeight.ExtraBold, fontSize = 18.sp)

    fun normal() = WeightedFont(FontWeight.Normal)
    fun bold() = WeightedFont(FontWeight.Bold)
    fun extraBold() = WeightedFont(FontWeight.ExtraBold)
}

val typography = CreationTypography
val appTypography = CreationTypography
fun appTypography() = CreationTypography

val primaryFonts = FontStyles(CreationFonts.primary)
val secondaryFonts = FontStyles(CreationFonts.header)

/** The MaterialTheme typography of DorririxTheme: every style in the screens' font. */
val AppTypography = Typography(defaultFontFamily = DefaultFontFamily)

/** The role families, read from the theme typography. */
val Typography.fonts: CreationFonts
    get() = CreationFonts

/** The theme's fonts and text style, read by the screens drawn inside DorririxTheme. */
object DorririxTheme {
    class FontRole(private val family: FontFamily) {
        fun fontFamily(): FontFamily = family
    }

    class Fonts {
        fun titleFont() = FontRole(CreationFonts.header)
        fun buttonFont() = FontRole(CreationFonts.buttonFontFamily)
    }

    class Current(val typography: TextStyle)

    fun current() = Current(CreationTypography.body)

    fun fonts() = Fonts()
}
