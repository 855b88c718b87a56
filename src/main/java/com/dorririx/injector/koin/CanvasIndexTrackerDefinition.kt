/*
 * Koin definition that supplies the CanvasIndexTracker as a fresh generator from
 * getPoissonPointsGenerator, whose spacing comes from dp sizes converted with the app context.
 */
package com.dorririx.injector.koin

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.CanvasIndexTracker

internal object CanvasIndexTrackerDefinition : Function2<Scope, ParametersHolder, CanvasIndexTracker> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CanvasIndexTracker {
    return getPoissonPointsGenerator()
  }
}
