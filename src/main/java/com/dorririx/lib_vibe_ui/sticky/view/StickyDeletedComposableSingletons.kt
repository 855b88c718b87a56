package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.dorririx.common.R
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography

object StickyDeletedComposableSingletons {
  /**
   * The explicit fontSize and textAlign arguments take precedence over the matching values in the
   * h6 style.
   */
  val stickyDeletedLambda: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.i_got_it), 
      color = Color.White, 
      fontSize = 12.sp, 
      textAlign = TextAlign.Center, 
      style = SoraTypography.captionTypography.h6)
  }
}
