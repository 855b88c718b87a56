/*
 * Defines fixed Compose colors from ARGB hex literals. For example, 0xCC000000 is black with alpha
 * 0xCC, which is 204 of 255 or about 80 percent opacity.
 */
package app.theme

import androidx.compose.ui.graphics.Color

/**
 * Color palette.
 */
object AppColors {
    val ColorAccent = Color(0xFF008000)
    val ColorWhite = Color(0xFFFFFFFF)
    val ColorOverlay = Color(0xCC000000)
    val ColorPink = Color(0xFFF93D66)
    val ColorBlack = Color(0xFF000000)
    val ColorBackground = Color(0xFFEFEFEF)
    private val ColorShadow = Color(0xFF333333).copy(alpha = 0.2f)
    val ColorDark = Color(0xFF1C1C1C)
    private val ColorRed = Color(0xFFFC024D)
    private val ColorScrim = Color(0x80000000)
    private val ColorGreen = Color(0xFF4C9926)

}
