/*
 * Applies MaterialTheme with the app typography, keeping default colors and shapes.
 */
package com.dorririx.creation.presentation.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
internal fun DorririxTheme(content: @Composable () -> Unit) =
    MaterialTheme(typography = AppTypography, content = content)
