package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import ui.theme.soraFontFamily

class AiCreationTextStyles(
    val title: TextStyle,
)

/**
 * The AI creation (SyteVo) screens' text styles, in the Sora family of ui.theme.
 */
object AiCreationTheme {
    val typography: AiCreationTextStyles
        @Composable get() = AiCreationTextStyles(
            title = TextStyle(fontFamily = soraFontFamily(), fontSize = 16.sp),
        )
}
