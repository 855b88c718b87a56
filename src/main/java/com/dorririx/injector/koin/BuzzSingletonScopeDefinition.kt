package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.scope.BuzzSingletonScope
import org.koin.core.scope.Scope
import sx.a_2

/**
 * Ignores both arguments, so every invocation yields a new BuzzSingletonScope.
 */
internal object BuzzSingletonScopeDefinition : (Scope, a_2) -> BuzzSingletonScope {
    override fun invoke(scope: Scope, parameters: a_2) = BuzzSingletonScope()
}
