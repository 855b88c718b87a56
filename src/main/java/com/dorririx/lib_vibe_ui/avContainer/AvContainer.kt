/*
 * Builds the AVData bundle for an audio/video canvas from a list of canvas view models. It keeps
 * only the view models whose config requires an AV view and reads aspect ratio, scale type, player
 * state, mute flag and controls from the first of them. When the list is null or holds no such
 * view model, every field keeps its default.
 */
package com.dorririx.lib_vibe_ui.avContainer

import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.AVPlayerState
import com.dorririx.lib_vibe_common_api.data.VibeViewRequirement
import com.dorririx.lib_vibe_ui.composables.VibeCanvasShapeProvider
import com.dorririx.lib_vibe_ui.sticky.view.rememberCanvasContent
import hp.CanvasViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

fun getAvContainerData(
    listOfCanvasViewModel: List<CanvasViewModel>?,
    shapeProvider: VibeCanvasShapeProvider
): AVData {

    // The defaults are a null visibility setter and null content, a 9:16 ratio, BEST_FIT scaling,
    // a no-op restart, a flow fixed at None and no mute.
    var setAvVisibility: ((Boolean) -> Unit)? = null
    var aspectRatio: Float = 9f / 16f
    var content: (@Composable () -> Unit)? = null
    var scaleType: ViewScaleType = ViewScaleType.BEST_FIT
    var avRestartControl: () -> Unit = {}
    var state: StateFlow<AVPlayerState> = MutableStateFlow(AVPlayerState.None)
    var isMuteable = false

    // Any AV view models after the first are ignored.
    listOfCanvasViewModel?.let { viewModels ->
        viewModels.filter { it.vibeConfig().viewRequirement() is VibeViewRequirement.AVVibeView }
            .takeIf { it.isNotEmpty() }?.let { avViewModels ->

                (avViewModels[0].vibeConfig().viewRequirement() as VibeViewRequirement.AVVibeView).let { avVibeView ->
                    avVibeView.playerState()
                    avVibeView.requestIsMute()
                    aspectRatio = avViewModels[0].vibeConfig().aspectRatio()
                    scaleType = avViewModels[0].vibeConfig().scaleType()
                    state =
                        (avViewModels[0].vibeConfig().viewRequirement() as VibeViewRequirement.AVVibeView).playerState()
                    isMuteable =
                        (avViewModels[0].vibeConfig().viewRequirement() as VibeViewRequirement.AVVibeView).requestIsMute()

                    // Passing true starts the first AV view model and passing false stops it.
                    setAvVisibility = { isPlaying ->
                        if (isPlaying) {
                            avViewModels[0].start()
                        } else {
                            avViewModels[0].stop()
                        }
                    }

                    avRestartControl = {
                        avViewModels[0].restart()
                    }

                    // The content builds the canvas through rememberCanvasContent when composed
                    // and invokes it at once.
                    content = {
                        rememberCanvasContent(
                            avViewModels[0],
                            shapeProvider
                        ).invoke()
                    }

                }


            }
    }

    // The muteable flag is passed as requestIsMute, and the restart lambda is passed as retryAV.
    return AVData(
        content = content,
        setupVisibility = setAvVisibility,
        requestIsMute = isMuteable,
        aspectRatio = aspectRatio,
        retryAV = avRestartControl,
        avPlayerState = state,
        scaleType = scaleType
    )
}
