package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import ui.theme.soraFontFamily

class AiCreationTextStyles(
    val title: TextStyle,
    val titleSmall: TextStyle,
    val body: TextStyle,
    val label: TextStyle,
    val labelSmall: TextStyle,
)

/**
 * The AI creation (SyteVo) screens' text styles, in the Sora family of ui.theme.
 */
object AiCreationTheme {
    val typography: AiCreationTextStyles
        @Composable get() = AiCreationTextStyles(
            title = TextStyle(fontFamily = soraFontFamily(), fontSize = 16.sp),
            titleSmall = TextStyle(fontFamily = soraFontFamily(), fontSize = 14.sp),
            body = TextStyle(fontFamily = soraFontFamily(), fontSize = 14.sp),
            label = TextStyle(fontFamily = soraFontFamily(), fontSize = 12.sp),
            labelSmall = TextStyle(fontFamily = soraFontFamily(), fontSize = 10.sp),
        )
}
