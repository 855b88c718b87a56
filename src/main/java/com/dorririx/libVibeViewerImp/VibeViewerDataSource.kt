package com.dorririx.libVibeViewerImp

import com.dorririx.libVibeViewerImp.concrete.VibeViewerParams
import com.dorririx.libVibeViewerImp.concrete.ViewerCanvasFactory
import com.dorririx.lib_vibe_common_api.data.VibeState
import org.koin.core.scope.Scope
import vibe.canvas.CanvasController
import vibe.canvas.CanvasListController
import vibe.canvas.VibeConfigDataSource
import vibe.canvas.VibeViewInfo
import vibedata.VibeLaunchData
import vibeviewmodel.VibeViewModelHolder

/**
 * Makes the config source of a vibe opened for viewing, in its view-model scope: opened, it shows
 * the stream the vibe was opened with (the scope's VibeViewModelHolder) in one viewer canvas on
 * the screen's canvas list; closed, it stops that canvas.
 */
class VibeViewerDataSource {

    fun create(scope: Scope): VibeConfigDataSource = object : VibeConfigDataSource {
        private var canvas: CanvasController? = null

        override suspend fun open() {
            val launchData = scope.get<VibeViewModelHolder>().vibeInitData as? VibeLaunchData
            val viewerCanvas = canvas ?: ViewerCanvasFactory(scope).createController(
                VibeViewerParams(
                    0,
                    launchData?.playUrl,
                    launchData?.isLive == true,
                    VibeViewInfo(null, VibeState.HiddenVibeView)
                )
            ).also { canvas = it }
            scope.get<CanvasListController>().setCanvasViewModels(listOf(viewerCanvas))
        }

        override suspend fun close() {
            canvas?.stop()
        }
    }
}
