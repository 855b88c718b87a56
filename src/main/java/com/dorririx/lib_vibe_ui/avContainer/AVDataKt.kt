/*
 * Maps a nullable list of CanvasController to AVData: the first canvas whose config requires
 * VibeState.AVVibeView supplies aspect, scale type, play-state flow and control visibility, and
 * the play, restart and picture lambdas all act on that same canvas. Otherwise defaults are
 * returned.
 */
@file:JvmName("AVDataKt")

package com.dorririx.lib_vibe_ui.avContainer

import androidx.compose.runtime.Composable
import vibe.canvas.CanvasController
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.PlaybackState
import com.dorririx.lib_vibe_common_api.data.VibeState
import com.dorririx.lib_vibe_ui.composables.VibeCanvasShapeProvider
import com.dorririx.lib_vibe_ui.sticky.view.rememberedAvSurface
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

fun getAvContainerData(
  listOfCanvasViewModel: List<CanvasController>?,
  shapeProvider: VibeCanvasShapeProvider
): AVData {
  // These values are returned unchanged for a null list or when no AV canvas is found;
  // pictureContent and avPlayControl then stay null, unlike AVData's constructor defaults.
  var avRestartControl: () -> Unit = {}
  var avPlayStateFlow: StateFlow<PlaybackState> = MutableStateFlow(PlaybackState.Stopped)
  var avScaleType: ViewScaleType = ViewScaleType.BEST_FIT
  var pictureContent: (@Composable () -> Unit)? = null
  var avPlayControl: ((Boolean) -> Unit)? = null
  var showAVControls = false
  var avAspect: Float = 0.5625f
  if (listOfCanvasViewModel != null) {
    // only canvases that show audio/video content
    val list = listOfCanvasViewModel.filter {
      it.getConfig().viewRequirement is VibeState.AVVibeView
    }
    if (list.isNotEmpty()) {
      // The cast holds because the filter kept only AVVibeView requirements; any matches after the
      // first are ignored.
      val avVibeView = list[0].getConfig().viewRequirement as VibeState.AVVibeView
      avAspect = list[0].getConfig().aspectRatio
      avScaleType = list[0].getConfig().scaleType
      avPlayStateFlow = avVibeView.avControlStateStateFlow
      showAVControls = avVibeView.showAVControls
      // Passing true starts the canvas and passing false stops it.
      avPlayControl = { play: Boolean ->
          if (play) list[0].start() else list[0].stop();
        }

      avRestartControl = { list[0].reset(); Unit };

      pictureContent = {
        rememberedAvSurface(list[0], shapeProvider).invoke()
      }

    }
  }
  return AVData(pictureContent, showAVControls, avPlayControl, avRestartControl, avPlayStateFlow, avAspect, avScaleType);
}
