/*
 * Supplies three button labels for the schedule info screen. Each is a composable lambda with a
 * RowScope receiver, so it can fill a row-typed content slot. All three use the same Dimens
 * horizontal padding and the button font family. They differ in text source, size, weight and
 * color.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.AppTypography
import com.dorririx.creation.presentation.compose.theme.fonts
import dimens.Dimens

object ComposableSingletonsScheduleInfoPageKt {
  /**
   * The color argument takes precedence over the black color in the style, so this label draws
   * white. The style still supplies the size, the ExtraBold weight and the font.
   */
  val resumeScheduleButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.resume_schedule_live),
      modifier = Modifier.padding(horizontal = Dimens.buttonTextHorizontalPadding),
      color = Color.White,
      style = TextStyle(
        color = Color.Black,
        fontSize = Dimens.bodyFontSize,
        fontWeight = FontWeight.ExtraBold,
        fontFamily = AppTypography.fonts.buttonFontFamily
      )
    )
  }

  val startScheduleButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.start_schedule_live),
      modifier = Modifier.padding(horizontal = Dimens.buttonTextHorizontalPadding),
      color = Color.White,
      style = TextStyle(
        color = Color.Black,
        fontSize = Dimens.bodyFontSize,
        fontWeight = FontWeight.ExtraBold,
        fontFamily = AppTypography.fonts.buttonFontFamily
      )
    )
  }

  /**
   * Unlike the other two labels, this text is a literal rather than a string resource, so it does
   * not follow the app's resource translations. Here too the color argument overrides the style's
   * black, and the label uses the larger title size with Bold weight.
   */
  val setupLiveShowButtonText: @Composable RowScope.() -> Unit = {
    Text(
      text = "Setup Live Show",
      modifier = Modifier.padding(horizontal = Dimens.buttonTextHorizontalPadding),
      color = Color(0xFFFD3B67),
      style = TextStyle(
        color = Color.Black,
        fontSize = Dimens.titleFontSize,
        fontWeight = FontWeight.Bold,
        fontFamily = AppTypography.fonts.buttonFontFamily
      )
    )
  }
}
