/*
 * Provides reusable composable lambdas held in objects: a 32dp cross icon, a white action icon and
 * a billboard tooltip. Each lambda takes no parameters and gets its look from resources, fixed
 * colors or Dimens, so callers only place it. The tooltip stacks a rounded white text bubble over
 * a small white triangle in a centered column, so the pointer lands under the middle of the
 * bubble.
 */
package com.dorririx.creation.presentation.compose.organisms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import b0.a_2
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.secondaryFonts
import dimens.Dimens
import z.b_2

object `ComposableSingletons$AVMediaAppBarKt` {
  /**
   * A null contentDescription leaves the icon without a spoken label, so accessibility treats it
   * as decorative.
   */
  var crossIcon: @Composable () -> Unit = {
    Icon(
      painter = painterResource(R.drawable.ic_cross_icon),
      contentDescription = null,
      modifier = Modifier.size(32.dp)
    )
  }
}

object `ComposableSingletons$SubmitActionTitleBarKt` {
  /**
   * The 9dp start padding adds space on the icon's leading side only, and the tint draws it white
   * whatever colors the vector holds.
   */
  var actionIcon: @Composable () -> Unit = {
    Icon(
      imageVector = a_2.a(b_2.a.a()),
      contentDescription = "",
      modifier = Modifier.padding(start = 9.dp),
      tint = Color.White
    )
  }
}

object `ComposableSingletons$ToolTipKt` {
  var billboardToolTip: @Composable () -> Unit = {
    // Downward-pointing triangle drawn under the tooltip bubble
    val triangleShape = GenericShape { size, _ ->
      lineTo(size.width, 0f)
      // The path starts at the top-left corner, runs along the top edge and then down to the
      // bottom middle, and filling closes it back to the start; for an 8 by 8 size the points are
      // (0,0), (8,0) and (4,8).
      lineTo(size.width / 2, size.height)
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      // Background comes before padding, so the white rounded fill covers the padded area around
      // the text as well as the text.
      Text(
        text = stringResource(R.string.billboard_tooltip_message),
        modifier = Modifier
          .background(Color.White, RoundedCornerShape(Dimens.cornerRadius))
          .padding(Dimens.spacing)
          .clip(RoundedCornerShape(Dimens.cornerRadius)),
        color = Color.Black,
        style = TextStyle(
          fontSize = Dimens.fontSize,
          fontFamily = secondaryFonts.medium.fontFamily,
          textAlign = TextAlign.Center
        )
      )
      // A square whose sides are Dimens.spacing holds the triangle; the column centers it, so its
      // tip points down from the middle of the bubble.
      Box(modifier = Modifier.size(Dimens.spacing).background(Color.White, triangleShape))
    }
  }
}
