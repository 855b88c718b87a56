package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * What the billboard text page shows: the text, the picked text colour, font and background (as
 * positions in BTSampleData's lists), the selected bottom action, and the keyboard's height and the
 * window's own bottom inset in dp. An option panel takes the keyboard's place: its height is the
 * keyboard's less that inset.
 */
data class BillboardTextData(
    val text: String = "",
    val textColorIndex: Int = 0,
    val fontIndex: Int = 0,
    val backgroundIndex: Int = 0,
    val clickType: BottomActionClickType = BottomActionClickType.KEYBOARD,
    val keyboardHeight: Int = 0,
    val keyboardVisible: Boolean = false,
    val imeInset: Int = 0
) {
    val totalHeight: Dp get() = keyboardHeight.dp

    val occupiedHeight: Dp get() = imeInset.dp
}
