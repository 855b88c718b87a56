/*
 * Screen height and width in both pixels and Dp, marked Stable for Compose.
 */
package com.shop.common.api.data

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp

@Stable
data class ScreenSizeInfo(
    val heightPx: Int,
    val widthPx: Int,
    val heightDp: Dp,
    val widthDp: Dp,
)
