/*
 * Supplies one shared row-scoped lambda that draws the localized "okay, got it" label in white at
 * 12 sp with the caption h6 style.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.dorririx.common.R
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

object StopWordErrorComposableSingletons {
  /**
   * The explicit 12 sp takes precedence over any font size set in the h6 style, and the text keeps
   * the default alignment.
   */
  val stopWordErrorLambda: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.okay_got_it), 
      color = Color.White, 
      fontSize = 12.sp, 
      style = SoraTypography.captionTypography.h6)
  }
}
