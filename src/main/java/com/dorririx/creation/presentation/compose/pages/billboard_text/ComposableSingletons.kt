/*
 * Holds one composable lambda that draws centred white 40sp text across the full available width.
 */
package com.dorririx.creation.presentation.compose.pages.billboard_text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * As an object property, the lambda is created once, so every caller reuses the same instance
 * rather than building a new one.
 */
internal object ComposableSingletons {
  // Placeholder text shown while the billboard text field is empty
  val placeholderText: @Composable () -> Unit = {
      Text(
          "Enter your Text",
          Modifier.fillMaxWidth(),
          textAlign = TextAlign.Center,
          style = TextStyle(color = Color.White, fontSize = 40.sp)
      )
  }
}
