/*
 * Builds a HostCanvas inside the CanvasScope got from the owner scope, linking that scope back to
 * the owner so dependencies missing there resolve from the owner.
 */
package com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas

import app.player.ValueProvider
import com.dorririx.lib_vibe_common_api.scopes.CanvasScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import vibe.canvas.CanvasController
import vibe.canvas.CanvasControllerFactory

class HostCanvasFactory(private val ownerScope: Scope, private val cameraController: ValueProvider<Any>) :
    CanvasControllerFactory<HostCanvasInfo> {
    override fun createController(infoProvider: HostCanvasInfo): CanvasController {
        val canvasScope = ownerScope.get<CanvasScope>()
        canvasScope.scope.linkTo(ownerScope)
        // Passes the info provider and camera controller as injection parameters, in this order.
        return canvasScope.scope.get<HostCanvas>(parameters = {
            parametersOf(
                infoProvider, cameraController
            )
        })
    }
}
