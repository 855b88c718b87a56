package dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sizes of the live host's request board sheet: its top bar, cards, trophy and close icon. */
object StickerView {
    val PaddingMedium: Dp = 8.dp
    val PaddingTen: Dp = 10.dp
    val PaddingFifteen: Dp = 15.dp
    val PaddingTwenty: Dp = 20.dp
    val PaddingThirty: Dp = 30.dp
    val PaddingSixty: Dp = 60.dp
    val TopBarBottomPadding: Dp = 10.dp
    val TopCornerRadius: Dp = 16.dp
    val BottomCornerRadius: Dp = 0.dp
    val RadiusLarge: Dp = 12.dp
    val DividerHeight: Dp = 1.dp
    val TitleTextSize: TextUnit = 16.sp
    val ItemTextSize: TextUnit = 14.sp
}
