/*
 * Koin definition that supplies the ZoomController as a ZoomLevelDataSourceImpl created with no
 * arguments, ignoring both the scope and the parameters.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_imp.ZoomLevelDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.ZoomController

internal object ZoomControllerDefinition : Function2<Scope, ParametersHolder, ZoomController> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): ZoomController {
    return ZoomLevelDataSourceImpl()
  }
}
