package com.dorririx.lib_vibe_ui.avContainer

import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.PlaybackState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Default aspect 0.5625 is 9 / 16; the default picture content is an empty composable.
 */
data class AVData constructor(
  val pictureContent: (@Composable () -> Unit)? = {},
  val showAVControls: Boolean = false,
  val avPlayControl: ((Boolean) -> Unit)? = {},
  val avRestartControl: () -> Unit = {},
  val avPlayStateFlow: StateFlow<PlaybackState> = MutableStateFlow(PlaybackState.Stopped),
  val avAspect: Float = 0.5625f,
  val avScaleType: ViewScaleType = ViewScaleType.BEST_FIT
) {
}
