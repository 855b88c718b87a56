/*
 * Android implementation of PlatformFonts that builds one Compose FontFamily from four Sora font
 * resources, mapped to the Normal, Bold, SemiBold and ExtraBold weights. Callers obtain it through
 * PlatformFactory.create(). Because soraFontFamily is composable, it can only be called during
 * composition.
 */
package app.platform

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.buzz_ui_impl.PlatformName
import com.dorririx.composable_repository_cmp.resources.FontScope
import com.dorririx.composable_repository_cmp.resources.soraBoldFont
import com.dorririx.composable_repository_cmp.resources.soraExtraBoldFont
import com.dorririx.composable_repository_cmp.resources.soraFont
import com.dorririx.composable_repository_cmp.resources.soraSemiBoldFont
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.Font
import org.koin.core.component.KoinComponent

class AndroidPlatform : PlatformFonts,KoinComponent {
    private val platformName: PlatformName = PlatformName.ANDROID
    /**
     * The opt-in covers the resource-based Font calls below, which use the experimental Compose
     * resources API.
     */
    @OptIn(ExperimentalResourceApi::class)
    @Composable
    override fun soraFontFamily() = FontFamily(
        Font(FontScope.soraFont, FontWeight.Normal),
        Font(FontScope.soraBoldFont, FontWeight.Bold),
        Font(FontScope.soraSemiBoldFont, FontWeight.SemiBold),
        Font(FontScope.soraExtraBoldFont,FontWeight.ExtraBold)
    )

}
