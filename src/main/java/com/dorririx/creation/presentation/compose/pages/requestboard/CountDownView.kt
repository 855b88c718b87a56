package com.dorririx.creation.presentation.compose.pages.requestboard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorririx.common.utils.DurationFormatter.formatSeconds
import com.dorririx.creation.presentation.viewmodels.RequestBoardViewModel

/**
 * The ring of the time left: the board's background ring, over it the progress ring (animated to
 * progress), and the time in its centre.
 */
@Composable
fun CountDownIndicator(modifier: Modifier = Modifier, progress: Float, time: String, size: Int, stroke: Int) {
  val animatedProgress by animateFloatAsState(progress, ProgressIndicatorDefaults.ProgressAnimationSpec, 0.01f)
  Column(modifier) {
    Box {
      // Drawn first in the Box, the background ring lies under the progress ring.
      CircularProgressIndicatorBackGround(Modifier.height(size.dp).width(size.dp), colorResource(com.dorririx.creation.R.color.request_board_bg_color), stroke)
      CircularProgressIndicator(animatedProgress, Modifier.height(size.dp).width(size.dp), colorResource(com.dorririx.creation.R.color.rb_theme_icon), stroke.dp)
      Column(Modifier.align(Alignment.Center)) {
        Text(
          time,
          Modifier.align(Alignment.CenterHorizontally),
          color = Color.White,
          fontWeight = FontWeight.Bold,
          fontFamily = FontFamily(Font(com.dorririx.common.R.font.urbanist)),
          style = MaterialTheme.typography.caption
        )
      }
    }
  }
}

@Composable
fun CountDownContent(modifier: Modifier, time: String, progress: Float, isPlaying: Boolean, isCelebrating: Boolean, optionSelected: () -> Unit) {
  Row(modifier) {
    // optionSelected fires once each time isPlaying becomes false, not on every pass. False is
    // also the fallback CountDownView passes for isPlaying.
    LaunchedEffect(isPlaying) {
      if (!isPlaying) {
        optionSelected.invoke()
      }
    }
    CountDownIndicator(progress = progress, time = time, size = 40, stroke = 4)
  }
}

@Composable
fun CountDownView(viewModel: RequestBoardViewModel, modifier: Modifier) {
  val time by viewModel.getTimeText().observeAsState(0L.formatSeconds(totalDuration = null))
  // Until the LiveData values arrive, progress falls back to 1.0f, and playing and celebrating to
  // false.
  val progress by viewModel.getProgress().observeAsState(1.0f)
  val playing by viewModel.isPlaying().observeAsState(false)
  val celebrating by viewModel.isCelebrating().observeAsState(false)
  CountDownContent(modifier, time, progress, playing, celebrating) {
    // onTimerFinished runs only when a wrapper exists, it has no winner yet and its countdown has
    // run out. A null wrapper does nothing.
    val value = viewModel.getWrapper().value
    if (value != null && value.isWinner == false && value.currentDuration == 0L) {
      viewModel.onTimerFinished()
    }
  }
}
