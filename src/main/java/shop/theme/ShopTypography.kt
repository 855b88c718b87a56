/*
 * Builds the shop's Material Typography from the Sora font family loaded through compose
 * resources. Five styles (h1, h2, h3, subtitle1, subtitle2) set a weight and a size, and any style
 * not passed keeps the Material default. Each style calls SoraFontFamily again, so the family is
 * rebuilt on every composition of ShopTypography.
 */
package shop.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.dorririx.composable_repository_cmp.resources.FontScope
import com.dorririx.composable_repository_cmp.resources.soraBoldFont
import com.dorririx.composable_repository_cmp.resources.soraExtraBoldFont
import com.dorririx.composable_repository_cmp.resources.soraFont
import com.dorririx.composable_repository_cmp.resources.soraSemiBoldFont
import org.jetbrains.compose.resources.Font

@Composable
fun ShopTypography() : Typography {
    // Sizes do not fall in heading order: h2 is 14sp, smaller than h3 at 20sp.
    return Typography(
        h1 = TextStyle(
            fontFamily = SoraFontFamily(),
            fontWeight = FontWeight(800),
            fontSize = 24.sp
        ),
        h2 = TextStyle(
            fontFamily = SoraFontFamily(),
            fontWeight = FontWeight(700),
            fontSize = 14.sp
        ),
        h3 = TextStyle(
            fontFamily = SoraFontFamily(),
            fontWeight = FontWeight(600),
            fontSize = 20.sp
        ),
        subtitle1 = TextStyle(
            fontFamily = SoraFontFamily(),
            fontWeight = FontWeight(500),
            fontSize = 16.sp
        ),
        subtitle2 = TextStyle(
            fontFamily = SoraFontFamily(),
            fontWeight = FontWeight(400),
            fontSize = 10.sp
        )
    )
}


/**
 * Only the weights 400, 600, 700 and 800 are registered, so subtitle1's weight 500 has no exact
 * face and font matching falls back to one of these.
 */
@Composable
private fun SoraFontFamily() = FontFamily(
    Font(FontScope.soraFont, FontWeight.Normal),
    Font(FontScope.soraBoldFont, FontWeight.Bold),
    Font(FontScope.soraSemiBoldFont, FontWeight.SemiBold),
    Font(FontScope.soraExtraBoldFont, FontWeight.ExtraBold)
)
