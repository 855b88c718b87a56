/*
 * Shared Compose colors as ARGB literals; colorOverlay, white at 0x33 alpha, is the only
 * translucent one.
 */
package ui.theme

import androidx.compose.ui.graphics.Color

object SyteVoColors {
    val colorBlack = Color(0xFF000000)
    val colorPrimary = Color(0xFF1D1D1D)
    val colorAccent = Color(0xFF79747E)
    val colorOverlay = Color(0x33FFFFFF)
    val colorSecondary = Color(0xFF616161)
}
