/*
 * Builds a viewer controller in a canvas scope: it takes a CanvasScope from the owner scope, links
 * it so owner definitions resolve through it, then resolves VibeViewerController with the params
 * injected.
 */
package com.dorririx.libVibeViewerImp.concrete

import com.dorririx.lib_vibe_common_api.scopes.CanvasScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import vibe.canvas.CanvasController
import vibe.canvas.CanvasControllerFactory

class ViewerCanvasFactory(private val ownerScope: Scope) : CanvasControllerFactory<VibeViewerParams> {

    override fun createController(infoProvider: VibeViewerParams): CanvasController {
        val canvasScope = ownerScope.get<CanvasScope>()
        canvasScope.scope.linkTo(ownerScope)
        return canvasScope.scope.get(VibeViewerController::class, null) {
            parametersOf(infoProvider)
        }
    }
}
