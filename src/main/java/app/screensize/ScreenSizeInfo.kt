/*
 * Holds screen height and width in pixels and Dp; widths stay private.
 */
package app.screensize

import androidx.compose.ui.unit.Dp

data class ScreenSizeInfo(val heightPx: Int, private val widthPx: Int, val heightDp: Dp, private val widthDp: Dp)
