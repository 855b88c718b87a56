/*
 * Builds the BuzzPostRepository as a ViewedContentManagerImpl; its first two arguments are
 * resolved from the scope by type, and its third is resolved under the qualifier named IO.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzPostRepository
import com.dorririx.lib_buzz_imp.ViewedContentManagerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object ViewedContentManagerDefinition: Function2<Scope, ParametersHolder, BuzzPostRepository> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): BuzzPostRepository = ViewedContentManagerImpl(scope.get(), scope.get(), scope.get(named(
        "IO")))
}
