/*
 * Defines two composable lambdas that draw the same white Refresh icon with 8dp end padding. The
 * padding leaves a gap before whatever follows the icon.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The icon is decorative only: contentDescription is null, so accessibility services skip it.
 */
val errorIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = null,
        modifier = Modifier.padding(end = 8.dp),
        tint = Color.White
    )
}

/**
 * This is an exact copy of errorIconLambda, and editing one leaves the other unchanged.
 */
val errorIconAltLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = null,
        modifier = Modifier.padding(end = 8.dp),
        tint = Color.White
    )
}
