/*
 * Renders content inside a MaterialTheme with its default colors, typography and shapes.
 */
package com.dorririx.buzz_ui_impl.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun buzzTheme(content: @Composable () -> Unit) {
    MaterialTheme {
        content()
    }
}
