/*
 * Wraps content in a MaterialTheme that uses its default colors, typography and shapes.
 */
package com.dorririx.buzz_ui.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun BuzzTheme(
    content: @Composable () -> Unit
) {
    MaterialTheme {
        content()
    }
}
