/*
 * Supplies the ContextInitializer as a new FeatureControlLauncher built with no dependencies; the
 * scope and parameters passed in go unused.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_gating_api.ContextInitializer
import com.dorririx.lib_gating_impl.FeatureControlLauncher
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ContextInitializerDefinition : (Scope, ParametersHolder) -> ContextInitializer {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = FeatureControlLauncher()
}
