/*
 * Wraps Spacer into fixed gaps measured in Dp: SpacerHorizontalAtom sets only a width and
 * SpacerVerticalAtom only a height, so each adds space along one axis.
 */
package com.dorririx.platform.presentation.compose.atoms

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun SpacerHorizontalAtom(width: Dp) {
    Spacer(modifier = Modifier.width(width))
}

@Composable
fun SpacerVerticalAtom(height: Dp) {
    Spacer(modifier = Modifier.height(height))
}
