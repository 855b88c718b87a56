package dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Sizes of the live page's host details sheet: its header, rows, avatars and follow buttons. */
object Spacing {
    fun headerSpacing(): Dp = 16.dp
    fun dividerThickness(): Dp = 1.dp
    fun contentSpacing(): Dp = 16.dp
    fun itemVerticalPadding(): Dp = 8.dp
    fun avatarSize(): Dp = 40.dp
    fun textSpacing(): Dp = 2.dp
    fun nameTextSize(): TextUnit = 14.sp
    fun nameWidth(): Dp = 160.dp
    fun unselectedBorderWidth(): Dp = 0.dp
    fun buttonHeight(): Dp = 32.dp
    fun buttonCornerRadius(): Dp = 8.dp
}
