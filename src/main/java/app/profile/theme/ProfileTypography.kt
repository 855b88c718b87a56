/*
 * Builds a Material Typography in which every defined style uses the Sora family, which is
 * assembled from four bundled font resources. ProfileTypography calls SoraFontFamily once per
 * style, so each call builds five FontFamily instances. Both functions are composable because the
 * resource Font loader must run inside composition.
 */
package app.profile.theme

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
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.Font

/**
 * Headings step down through 16, 14 and 12 sp at weight 700. subtitle1 is 10 sp at 700 and
 * subtitle2 is 10 sp at 400. Any style not listed keeps the Typography default.
 */
@Composable
fun ProfileTypography(): Typography = Typography(
    h1 = TextStyle(
        fontFamily = SoraFontFamily(),
        fontWeight = FontWeight(700),
        fontSize = 16.sp
    ),
    h2 = TextStyle(
        fontFamily = SoraFontFamily(),
        fontWeight = FontWeight(700),
        fontSize = 14.sp
    ),
    h3 = TextStyle(
        fontFamily = SoraFontFamily(),
        fontWeight = FontWeight(700),
        fontSize = 12.sp
    ),
    subtitle1 = TextStyle(
        fontFamily = SoraFontFamily(),
        fontWeight = FontWeight(700),
        fontSize = 10.sp
    ),
    subtitle2 = TextStyle(
        fontFamily = SoraFontFamily(),
        fontWeight = FontWeight(400),
        fontSize = 10.sp
    ),
)

/**
 * The weights 700 and 400 requested above match the Bold and Normal entries exactly. SemiBold and
 * ExtraBold are registered, but no style here asks for them.
 */
@OptIn(ExperimentalResourceApi::class)
@Composable
private fun SoraFontFamily(): FontFamily = FontFamily(
    Font(
        FontScope.soraFont,
        FontWeight.Normal
    ),
    Font(
        FontScope.soraBoldFont,
        FontWeight.Bold
    ),
    Font(
        FontScope.soraSemiBoldFont,
        FontWeight.SemiBold
    ),
    Font(
        FontScope.soraExtraBoldFont,
        FontWeight.ExtraBold
    ),
)
