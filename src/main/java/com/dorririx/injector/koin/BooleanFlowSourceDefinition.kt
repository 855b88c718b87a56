/*
 * Koin definition that answers each request for a BooleanFlowSource with a new
 * VibeBooleanFlowSource and ignores both the scope and the parameters passed in.
 */
package com.dorririx.injector.koin

import app.util.flow.BooleanFlowSource
import com.dorririx.lib_vibe_common_imp.datasource.VibeBooleanFlowSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BooleanFlowSourceDefinition : Function2<Scope, ParametersHolder, BooleanFlowSource> {
  override fun invoke(scope: Scope, parameters: ParametersHolder): BooleanFlowSource {
    return VibeBooleanFlowSource()
  }
}
