package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import shop.theme.ShopTypography

/**
 * The shop sheets' text styles by role; callers copy them with their own size, weight and colour.
 */
class ShopTextStyles(
    val title: TextStyle,
    val body: TextStyle,
    val caption: TextStyle,
    val button: TextStyle,
)

/**
 * Taken from the shop's Sora typography: title is its h2 (14 sp, weight 700), body its subtitle2
 * (10 sp, weight 400), and caption and button the same face at 12 sp and 14 sp.
 */
val shopTypography: ShopTextStyles
    @Composable get() {
        val typography = ShopTypography()
        return ShopTextStyles(
            title = typography.h2,
            body = typography.subtitle2,
            caption = typography.subtitle2.copy(fontSize = 12.sp),
            button = typography.subtitle2.copy(fontSize = 14.sp),
        )
    }
