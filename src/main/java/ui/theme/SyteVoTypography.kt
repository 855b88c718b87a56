package ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.composable_repository_cmp.resources.FontScope
import com.dorririx.composable_repository_cmp.resources.getSoraBoldFont
import com.dorririx.composable_repository_cmp.resources.getSoraExtraBoldFont
import com.dorririx.composable_repository_cmp.resources.getSoraFont
import com.dorririx.composable_repository_cmp.resources.getSoraSemiBoldFont
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.Font

/**
 * Registers four Sora weights in one family, so text asking for any other weight gets whichever
 * registered face Compose matches closest.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
private fun buildSoraFontFamily(): FontFamily {
    val fonts = mutableListOf<androidx.compose.ui.text.font.Font>()
    fonts += Font(FontScope.getSoraFont(), weight = FontWeight.Normal)
    fonts += Font(FontScope.getSoraBoldFont(), weight = FontWeight.Bold)
    fonts += Font(FontScope.getSoraSemiBoldFont(), weight = FontWeight.SemiBold)
    fonts += Font(FontScope.getSoraExtraBoldFont(), weight = FontWeight.ExtraBold)
    return FontFamily(*fonts.toTypedArray())
}

/**
 * Public wrapper so callers outside this file can reach the private builder.
 */
@Composable
fun soraFontFamily(): FontFamily {
    return buildSoraFontFamily()
}
