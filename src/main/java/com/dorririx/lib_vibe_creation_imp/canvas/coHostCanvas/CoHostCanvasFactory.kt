/*
 * Builds a co-host canvas controller for each info provider through Koin. It takes a CanvasScope
 * from the owner scope and links it so unresolved lookups fall back to the owner. It then resolves
 * CoHostCanvas with the provider and controller as parameters.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas

import vibe.canvas.CanvasController
import vibe.canvas.CanvasControllerFactory
import com.dorririx.lib_vibe_common_api.scopes.CanvasScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import app.player.PlaybackControl

class CoHostCanvasFactory(
    private val ownerScope: Scope,
    private val coHostController: PlaybackControl
) : CanvasControllerFactory<CoHostCameraInfoProvider> {

    override fun createController(infoProvider: CoHostCameraInfoProvider): CanvasController {
        val canvasScope = ownerScope.get<CanvasScope>()
        canvasScope.scope.linkTo(ownerScope)
        return canvasScope.scope.get<CoHostCanvas>(
            parameters = { parametersOf(infoProvider, coHostController) }
        )
    }

}
