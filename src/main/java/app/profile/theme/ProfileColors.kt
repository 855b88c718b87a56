/*
 * Two fixed, fully opaque ARGB colors used for profile theming.
 */
package app.profile.theme

import androidx.compose.ui.graphics.Color

object ProfileColors {
    val primaryColor = Color(0xFFEA556E)
    val secondaryColor = Color(0xFF2A0041)
}
