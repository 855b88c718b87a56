/*
 * Builds the Sora font family from four Compose resource fonts, one per weight: normal, bold,
 * semibold and extra bold. A public composable exposes it. Because the resource Font overload is
 * itself composable, the fonts are resolved during composition, so soraFontFamily can only be
 * called from composable code.
 */
package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.composable_repository_cmp.resources.FontScope
import com.dorririx.composable_repository_cmp.resources.soraBoldFont
import com.dorririx.composable_repository_cmp.resources.soraExtraBoldFont
import com.dorririx.composable_repository_cmp.resources.soraFont
import com.dorririx.composable_repository_cmp.resources.soraSemiBoldFont
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.Font

/**
 * Needs the opt-in because the Font overload that takes a resource is experimental in Compose
 * resources.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
private fun buildSoraFontFamily(): FontFamily {
    val fonts = mutableListOf<androidx.compose.ui.text.font.Font>()
    fonts += Font(FontScope.soraFont, weight = FontWeight.Normal)
    fonts += Font(FontScope.soraBoldFont, weight = FontWeight.Bold)
    fonts += Font(FontScope.soraSemiBoldFont, weight = FontWeight.SemiBold)
    fonts += Font(FontScope.soraExtraBoldFont, weight = FontWeight.ExtraBold)
    return FontFamily(*fonts.toTypedArray())
}

/**
 * Public wrapper around the private builder; each call creates a new list and a new FontFamily
 * instead of reusing a cached one.
 */
@Composable
fun soraFontFamily(): FontFamily {
    return buildSoraFontFamily()
}
