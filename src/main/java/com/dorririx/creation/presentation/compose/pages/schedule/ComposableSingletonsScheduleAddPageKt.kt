/*
 * Builds the "schedule for later" panel as one reusable composable lambda: a full-width column
 * with an icon, a bold title and a caption, separated by vertical spacers. Sizes and gaps come
 * from Dimens and the icon tint from AppColors. The caption embeds the schedule limit, which is
 * read from CreationConfig each time the lambda composes.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.atoms.SpacerVerticalAtom
import com.dorririx.creation.presentation.compose.theme.AppColors
import com.dorririx.creation.presentation.compose.theme.DefaultFontFamily
import com.dorririx.homeImpl.creationConfig.CreationConfig
import dimens.Dimens

object ComposableSingletonsScheduleAddPageKt {
  /**
   * wrapContentHeight makes the column only as tall as its children, and the 24dp horizontal
   * padding insets every child.
   */
  val scheduleLaterContent: @Composable () -> Unit = {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(horizontal = 24.dp)
    ) {
      SpacerVerticalAtom(Dimens.scheduleLaterTopSpacing)
      // contentDescription is null, so accessibility services skip the icon. The column sets no
      // horizontal alignment of its own, so each child must center itself with align, as here.
      Icon(
        painter = painterResource(R.drawable.ic_schedule_later),
        contentDescription = null,
        modifier = Modifier
          .size(Dimens.scheduleIconSize)
          .align(Alignment.CenterHorizontally),
        tint = AppColors.scheduleIconTint
      )
      SpacerVerticalAtom(Dimens.scheduleContentSpacing)
      Text(
        text = stringResource(R.string.schedule_for_later),
        modifier = Modifier.align(Alignment.CenterHorizontally),
        style = TextStyle(
          color = Color(0xFF000000),
          fontSize = Dimens.titleFontSize,
          fontWeight = FontWeight.Bold,
          fontFamily = DefaultFontFamily
        )
      )
      SpacerVerticalAtom(Dimens.scheduleTextSpacing)
      // stringResource formats maxScheduleAllow into the string's placeholder. copy(alpha = 0.5f)
      // replaces whatever alpha the color literal carries, so the caption draws at half opacity.
      Text(
        text = stringResource(
          R.string.you_can_schedule_upto,
          CreationConfig.featureConfig.liveStreamConfig.maxScheduleAllow
        ),
        modifier = Modifier.align(Alignment.CenterHorizontally),
        style = TextStyle(
          color = Color(0x80000000).copy(alpha = 0.5f),
          fontSize = Dimens.captionFontSize,
          fontWeight = FontWeight.Normal,
          fontFamily = DefaultFontFamily
        )
      )
      // This bottom gap is a fixed 35dp, while the other gaps in the panel come from Dimens.
      SpacerVerticalAtom(35.dp)
    }
  }
}
