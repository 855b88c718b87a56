/*
 * Supplies one shared row-scoped lambda that draws the localized save label in white using the
 * caption h6 style, for use as content inside a Row.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.dorririx.common.R
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

object GuestNameComposableSingletons {
  /**
   * Being a property of an object, the same lambda instance is reused by every caller.
   */
  val guestNameLambda: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.save), 
      color = Color.White, 
      style = SoraTypography.captionTypography.h6)
  }
}
