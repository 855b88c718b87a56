/*
 * Koin definition that creates a CoHostCanvasFactory from the resolving scope and a
 * caller-supplied PlaybackControl, typed as a CanvasControllerFactory for
 * CoHostCameraInfoProvider.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCameraInfoProvider
import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCanvasFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.player.PlaybackControl
import vibe.canvas.CanvasControllerFactory

object CoHostCanvasFactoryDefinition : Function2<Scope, ParametersHolder, CanvasControllerFactory<CoHostCameraInfoProvider>> {
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): CanvasControllerFactory<CoHostCameraInfoProvider> {
        // The scope itself is handed to the factory, while PlaybackControl is found among the
        // parameters by its type rather than by index.
        return CoHostCanvasFactory(scope, paramHolder.get<PlaybackControl>())
    }
}
