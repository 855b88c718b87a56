package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * The choices the billboard text page offers: text colours, backgrounds and fonts (paths in the
 * app's assets). A picked option is kept as its position in these lists.
 */
object BTSampleData {

    private val textColors = listOf(
        Color.White, Color.Black, Color(0xFFF93D66), Color(0xFFFFD600), Color(0xFF2F80ED),
        Color(0xFF27AE60), Color(0xFFF2994A), Color(0xFF9B51E0), Color(0xFF56CCF2), Color(0xFFEB5757)
    )

    private val backgrounds = listOf(
        Brush.linearGradient(listOf(Color(0xFFF93D66), Color(0xFF9B51E0))),
        Brush.linearGradient(listOf(Color(0xFF2F80ED), Color(0xFF56CCF2))),
        Brush.linearGradient(listOf(Color(0xFF27AE60), Color(0xFFFFD600))),
        Brush.linearGradient(listOf(Color(0xFFF2994A), Color(0xFFEB5757))),
        Brush.linearGradient(listOf(Color.Black, Color(0xFF4F4F4F)))
    )

    private val fonts = listOf(
        "font/Sora.ttf", "font/Sora-SemiBold.ttf", "font/Sora-Bold.ttf", "font/Sora-ExtraBold.ttf",
        "fonts/roboto-medium.ttf"
    )

    fun getTextColors(): List<Color> = textColors

    fun getBgItems(): List<Brush> = backgrounds

    fun getFonts(): List<String> = fonts
}
