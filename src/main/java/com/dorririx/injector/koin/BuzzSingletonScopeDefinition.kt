/*
 * Each call builds a bare BuzzSingletonScope; it resolves nothing, so the scope and parameters
 * passed in go unused.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.scope.BuzzSingletonScope
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object BuzzSingletonScopeDefinition : (Scope, ParametersHolder) -> BuzzSingletonScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = BuzzSingletonScope()
}
