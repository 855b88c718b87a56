/*
 * Chooses between two fixed card colors based on a visibility flag captured once at construction,
 * not read from state.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.ui.graphics.Color

internal class VibeCardColorProvider(
  private val isStickyCreationVisible: Boolean
) : Function0<Color> {
  override fun invoke(): Color {
    return if (isStickyCreationVisible) Color(0xB3BFA2FA) else Color(0xE6BFA2FA)
  }
}
