package com.shop.common.ui.util

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens

@Composable
fun SpacerHorizontalAtom(width: Dp) {
    Spacer(Modifier.width(width))
}

@Composable
fun SpacerVerticalAtom(height: Dp) {
    Spacer(Modifier.height(height))
}

@Composable
fun VerticalDivider(height: Dp = AppDimens.dp8) {
    // Drawn as a full-width filled spacer, so height is the divider's thickness, defaulting to
    // AppDimens.dp8.
    Spacer(Modifier.height(height).fillMaxWidth().background(AppColors.colorPalette14))
}

/** Vertical gap of the given height. */
@Composable
fun SpacerAtoms(height: Dp) {
    Spacer(Modifier.height(height))
}

/** Vertical gap of the given height. */
@Composable
fun SpacerAtom(height: Dp) {
    Spacer(Modifier.height(height))
}

/** Vertical gap of the given height. */
@Composable
fun verticalSpacer(height: Dp) {
    Spacer(Modifier.height(height))
}

/** Vertical gap of the given height, used between sections. */
@Composable
fun largeVerticalSpacer(height: Dp) {
    Spacer(Modifier.height(height))
}

/** Square gap of the given size, so it separates items in a Row or a Column. */
@Composable
fun spacer(size: Dp) {
    Spacer(Modifier.size(size))
}
