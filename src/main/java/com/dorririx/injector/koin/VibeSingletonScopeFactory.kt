/*
 * Koin definition function that ignores the resolving scope and parameters and constructs a new
 * VibeSingletonScope every time it is invoked.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object VibeSingletonScopeFactory : (Scope, ParametersHolder) -> VibeSingletonScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VibeSingletonScope {
        return VibeSingletonScope()
    }
}
