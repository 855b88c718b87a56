/*
 * Builds the panel shown when the schedule limit has been reached, as one reusable composable
 * lambda. It is a centered column holding an icon, a faded title and a faded, center-aligned
 * message. All sizes and gaps come from Dimens except the 24dp padding.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.creation.presentation.compose.theme.DefaultFontFamily
import dimens.Dimens

object ComposableSingletonsScheduleMaxPageKt {
  /**
   * defaultMinSize comes before padding, so the 24dp padding on every side counts inside the
   * minimum height. When the content is shorter than that minimum, Center arrangement splits the
   * spare height evenly above and below the children.
   */
  val maxScheduledContent: @Composable () -> Unit = {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .defaultMinSize(minHeight = Dimens.scheduleMaxMinHeight)
        .padding(horizontal = 24.dp, vertical = 24.dp),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      SpacerVerticalAtom(Dimens.scheduleMaxTopSpacing)
      // No tint is passed, so the Icon uses its default tint from the local content color, unlike
      // the add page, which tints with AppColors.
      Icon(
        painter = painterResource(R.drawable.ic_schedule_max),
        contentDescription = null,
        modifier = Modifier
          .size(Dimens.scheduleIconSize)
          .align(Alignment.CenterHorizontally)
      )
      SpacerVerticalAtom(Dimens.scheduleMaxIconSpacing)
      // alpha(0.4f) fades the whole drawn text to 40% opacity over the black style color. The
      // string is the same as on the add page, but the font size is larger.
      Text(
        text = stringResource(R.string.schedule_for_later),
        modifier = Modifier
          .align(Alignment.CenterHorizontally)
          .alpha(0.4f),
        style = TextStyle(
          color = Color.Black,
          fontSize = Dimens.largeTitleFontSize,
          fontWeight = FontWeight.Bold,
          fontFamily = DefaultFontFamily
        )
      )
      SpacerVerticalAtom(Dimens.scheduleContentSpacing)
      // textAlign centers each wrapped line of a multi-line message, while the align modifier only
      // positions the text box in the column.
      Text(
        text = stringResource(R.string.max_scheduled),
        modifier = Modifier
          .align(Alignment.CenterHorizontally)
          .alpha(0.6f),
        textAlign = TextAlign.Center,
        style = TextStyle(
          color = Color.Black,
          fontSize = Dimens.bodyFontSize,
          fontWeight = FontWeight.Normal,
          fontFamily = DefaultFontFamily
        )
      )
    }
  }
}
