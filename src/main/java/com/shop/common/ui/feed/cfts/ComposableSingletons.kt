/*
 * Keeps one composable lambda that draws a white 32 dp play icon inside an animated-visibility
 * scope.
 */
package com.shop.common.ui.feed.cfts

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.shop.common.ui.widget.R

object `ComposableSingletons$VideoCFTCardViewKt` {
  /**
   * No content description is given, so accessibility services treat the icon as decorative.
   */
  internal var `lambda-1`: @Composable AnimatedVisibilityScope.() -> Unit = {
    Icon(painter = painterResource(id = R.drawable.ic_play), contentDescription = null, modifier =
        Modifier.size(32.dp), tint = Color.White)
  }
}
