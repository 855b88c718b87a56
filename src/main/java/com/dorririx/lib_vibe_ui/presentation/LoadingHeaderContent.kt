/*
 * Composable loading-state header whose back action logs a back_button click, then navigates back.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable

import com.dorririx.lib_vibe_ui.composables.VibeHeader

internal class LoadingHeaderContent(private val fragment: VibeFragment) {
    @Composable
    operator fun invoke() {
        VibeHeader(onBackClick = BackButtonCallback(fragment))
    }
}
