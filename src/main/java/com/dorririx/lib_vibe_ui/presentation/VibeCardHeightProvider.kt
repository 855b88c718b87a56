/*
 * Returns 0.60 when the wrapped visibility state is true and 0.53 otherwise, reading the state on
 * every call.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class VibeCardHeightProvider(
  private val isAvVisible: MutableState<Boolean>
) : Function0<Float> {
  override fun invoke(): Float {
    return if (isAvVisible.value) 0.60.toFloat() else 0.53.toFloat()
  }
}
