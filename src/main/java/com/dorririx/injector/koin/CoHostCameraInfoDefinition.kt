/*
 * Koin definition that builds a CoHostCameraInfoProvider from two caller-supplied values and
 * returns it as a CanvasInfoProvider.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_creation_imp.canvas.coHostCanvas.CoHostCameraInfoProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.CanvasInfoProvider
import vibe.canvas.VibeViewInfo

object CoHostCameraInfoDefinition : Function2<Scope, ParametersHolder, CanvasInfoProvider> {
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): CanvasInfoProvider {
        // Values are read by position, so callers must pass the Int first and the VibeViewInfo
        // second.
        return CoHostCameraInfoProvider(
            paramHolder.get<Int>(0),
            paramHolder.get<VibeViewInfo>(1)
        )
    }
}
