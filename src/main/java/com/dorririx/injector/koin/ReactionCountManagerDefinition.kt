/*
 * Builds the BuzzReactionRepository as a ReactionCountManagerImpl, passing one dependency resolved
 * by type from the scope and a second resolved under the qualifier named IO.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzReactionRepository
import com.dorririx.lib_buzz_imp.ReactionCountManagerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ReactionCountManagerDefinition: Function2<Scope, ParametersHolder, BuzzReactionRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzReactionRepository = ReactionCountManagerImpl(scope.get(), scope.get(named("IO")))
}
