/*
 * Composable header whose back action records zoom and entry-source params with the back_button
 * click before navigating back.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable

import com.dorririx.lib_vibe_ui.composables.VibeHeader

internal class VibeViewingZoneBackHeader(private val fragment: VibeFragment) {
    @Composable
    operator fun invoke() {
        VibeHeader(onBackClick = ZoomLogBackCallback(fragment))
    }
}
