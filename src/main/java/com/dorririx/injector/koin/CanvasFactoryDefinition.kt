/*
 * Koin definition that builds the CanvasFactory as a VibeRTMDataSourcePlaceholderFactoryImp.
 */
package com.dorririx.injector.koin

import com.dorririx.injector.vibe.VibeRTMDataSourcePlaceholderFactoryImp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.CanvasFactory

internal object CanvasFactoryDefinition : Function2<Scope, ParametersHolder, CanvasFactory> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CanvasFactory {
    // The factory receives the requesting scope itself, while the parameters holder goes unused.
    return VibeRTMDataSourcePlaceholderFactoryImp(scope)
  }
}
