/*
 * Draws full-screen placeholder states for a list: an error view with a retry action, a centered
 * loading spinner and an empty-results view. Each fills its parent with a Box. The error and empty
 * views share one layout: a column pinned to the top center, an 84dp top gap, an icon, a 19dp gap
 * and 14sp text, with colors from shared resources. Only ShowError takes input, the retry
 * callback, which it fires from two tap targets.
 */
@file:JvmName("ErrorMessageMoleculeKt")

package com.dorririx.creation.presentation.compose.organisms

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.creation.R
import com.dorririx.creation.presentation.compose.theme.primaryFonts

/**
 * Both the retry icon and the try-again text call retry on click, and nothing else here calls it,
 * so each tap on either one runs the same callback once.
 */
@Composable
fun ShowError(retry: () -> Unit) {
  Box(modifier = Modifier.fillMaxSize()) {
    Column(
      modifier = Modifier.align(Alignment.TopCenter),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The fixed 84dp offset from the top is repeated in NoDataMessageMolecule, so both states
      // line up at the same height.
      Spacer(modifier = Modifier.height(84.dp))
      Icon(
        painter = painterResource(R.drawable.ic_retry),
        contentDescription = null,
        modifier = Modifier.clickable { retry() },
        tint = colorResource(com.dorririx.common.R.color.trailer_no_data_camera_tint_color)
      )
      Spacer(modifier = Modifier.height(19.dp))
      Text(
        text = stringResource(R.string.something_went_wrong),
        style = TextStyle(
          color = colorResource(com.dorririx.common.R.color.black_light_text_color),
          fontSize = 14.sp,
          fontFamily = primaryFonts.regular.fontFamily
        )
      )
      Spacer(modifier = Modifier.height(12.dp))
      // This tappable text uses the strawberry accent color, the same color as the loading
      // spinner.
      Text(
        text = stringResource(R.string.try_again),
        modifier = Modifier.clickable { retry() },
        style = TextStyle(
          color = colorResource(com.dorririx.common.R.color.strawberry),
          fontSize = 14.sp,
          fontFamily = primaryFonts.regular.fontFamily
        )
      )
    }
  }
}

/**
 * Shown while a list's first page loads.
 */
@Composable
fun ProgressLoaderMolecule() {
  // Unlike the other two states, the spinner is centered vertically instead of anchored to the
  // top.
  Box(modifier = Modifier.fillMaxSize()) {
    CircularProgressIndicator(
      modifier = Modifier.align(Alignment.Center),
      color = colorResource(com.dorririx.common.R.color.strawberry)
    )
  }
}

/**
 * Shown when a list has nothing to pick, laid out as ShowError is.
 */
@Composable
fun NoDataMessageMolecule() {
  Box(modifier = Modifier.fillMaxSize()) {
    Column(
      modifier = Modifier.align(Alignment.TopCenter),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Spacer(modifier = Modifier.height(84.dp))
      // This icon has no clickable modifier, so the empty state offers no action, unlike the error
      // state's icon.
      Icon(
        painter = painterResource(R.drawable.icon_camera_flip),
        contentDescription = null,
        tint = colorResource(com.dorririx.common.R.color.trailer_no_data_camera_tint_color)
      )
      Spacer(modifier = Modifier.height(19.dp))
      Text(
        text = stringResource(com.dorririx.common.R.string.no_photos_or_videos_found),
        style = TextStyle(
          color = colorResource(com.dorririx.common.R.color.black_light_text_color),
          fontSize = 14.sp,
          fontFamily = primaryFonts.regular.fontFamily
        )
      )
    }
  }
}

/**
 * Renders the error state with a no-op retry, so taps on the icon or the text do nothing.
 */
@Composable
private fun preview() {
  ShowError(retry = {})
}
