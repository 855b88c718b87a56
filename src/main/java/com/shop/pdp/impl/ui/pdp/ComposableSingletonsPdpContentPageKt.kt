/*
 * Holds fixed composable lambdas in an object, so each is created once and shared by every caller.
 */
package com.shop.pdp.impl.ui.pdp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.shop.common.ui.pdp.AssistanceLabels
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.VerticalDivider

object ComposableSingletonsPdpContentPageKt {
  val assistanceLabelsItem: @Composable (LazyItemScope.() -> Unit) =
    @Composable
    {
      VerticalDivider(height = AppDimens.dp2)
      AssistanceLabels()
    }

  /**
   * Draws nothing; usable where a content slot must be supplied.
   */
  val emptyContent: @Composable (() -> Unit) =
    @Composable
    {
    }
}
