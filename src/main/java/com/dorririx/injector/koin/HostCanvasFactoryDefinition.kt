/*
 * Koin definition that returns a HostCanvasFactory, typed as a CanvasControllerFactory for
 * HostCanvasInfo, built from the scope and a ValueProvider parameter.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasFactory
import com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas.HostCanvasInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.player.ValueProvider
import vibe.canvas.CanvasControllerFactory

object HostCanvasFactoryDefinition : Function2<Scope, ParametersHolder, CanvasControllerFactory<HostCanvasInfo>> {
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): CanvasControllerFactory<HostCanvasInfo> {
        // The ValueProvider is matched by its class among the parameters; its generic argument is
        // erased at runtime.
        return HostCanvasFactory(scope, paramHolder.get<ValueProvider<Any>>())
    }
}
