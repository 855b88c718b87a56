/*
 * Turns a theme's start and end colour strings into a two-item Compose Color list, falling back to
 * a random pair from ThemeColors when input is missing or fails to parse.
 */
package app.creation

import androidx.compose.ui.graphics.Color
import app.stickynote.StickyCardTheme
import sq.ThemeColors
import com.dorririx.lib_vibe_ui.VibeUtils
import kotlin.random.Random

fun randomColorPair(): Pair<String, String> {
    // Even index into a flat start/end list: with 6 entries, nextInt(0, 3) * 2 yields 0, 2 or 4.
    val randomIndex = Random.nextInt(0, ThemeColors.colors.size / 2) * 2

    return ThemeColors.colors[randomIndex] to ThemeColors.colors[randomIndex + 1]
}

fun parseColors(gradientColors: Pair<String?, String?>?): List<Color> = try {
    val (start, end) = gradientColors ?: throw Exception("Color is null")
    if (start == null || end == null) throw Exception("Color is null")
    listOf(Color(VibeUtils().parseColor(start)),
            Color(VibeUtils().parseColor(end)))
} catch (e: Exception) {
    println("Exception while parsing color: ${e.message}")
    val (start, end) = randomColorPair()
    listOf(Color(VibeUtils().parseColor(start)),
            Color(VibeUtils().parseColor(end)))
}

fun StickyCardTheme?.parseColorsFrom(): List<Color> {
    return parseColors(this?.colorStart to this?.colorEnd)
}
