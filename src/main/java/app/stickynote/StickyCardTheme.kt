/*
 * Carries optional start and end color strings for a sticky card theme.
 */
package app.stickynote

data class StickyCardTheme(
    val colorStart : String? = null,
    val colorEnd : String? = null
)
