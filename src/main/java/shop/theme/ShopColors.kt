package shop.theme

import androidx.compose.ui.graphics.Color

object ShopColors{
    val white = Color(0xFFFFFFFF)
    val background = Color(0xFFFC024D)
    /**
     * ARGB hex: alpha 0x80 is 128/255, about 50% black.
     */
    val scrim = Color(0x80000000)
    val secondary = Color(0xFF4C9926)
    val divider = Color(0xFFEAEAEA)
    /** Behind product images while they load. */
    val mediaBackground = Color(0xFFF5F5F5)
    /** Secondary text, such as a struck-out original price. */
    val mutedText = Color(0xFF9E9E9E)
    /** The discount badge, in the shop's secondary green. */
    val discountBackground = secondary
}
