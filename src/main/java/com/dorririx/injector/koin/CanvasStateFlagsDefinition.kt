/*
 * Koin definition returning a VibeFeatureFlags built from four fixed booleans, so every
 * CanvasStateFlags it creates holds the same values in the constructor's positional order.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.VibeFeatureFlags
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.CanvasStateFlags

internal object CanvasStateFlagsDefinition : Function2<Scope, ParametersHolder, CanvasStateFlags> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): CanvasStateFlags {
    return VibeFeatureFlags(false,true,false, true)
  }
}
