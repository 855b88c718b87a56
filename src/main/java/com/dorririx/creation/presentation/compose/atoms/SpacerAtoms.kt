/*
 * Wraps Spacer as two fixed-gap atoms, one setting only width and one setting only height.
 */
package com.dorririx.creation.presentation.compose.atoms

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun SpacerHorizontalAtom(width: Dp)
{
    // Only the width is set, so the height follows the parent's minimum constraint, usually zero.
    Spacer(modifier = Modifier.width(width))
}

@Composable
fun SpacerVerticalAtom(height: Dp)
{
    Spacer(modifier = Modifier.height(height))
}
