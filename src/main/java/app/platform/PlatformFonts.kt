/*
 * Interface that lets Compose UI code get the Sora font family.
 */
package app.platform

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

interface PlatformFonts {
    @Composable
    fun soraFontFamily(): FontFamily
}
