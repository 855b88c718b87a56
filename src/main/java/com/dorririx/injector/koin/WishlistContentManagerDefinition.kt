/*
 * Builds the BuzzProductRepository as a WishlistContentManagerImpl, with one argument resolved
 * from the scope by type and another resolved under the qualifier named IO.
 */
package com.dorririx.injector.koin

import com.dorririx.lib_buzz_api.BuzzProductRepository
import com.dorririx.lib_buzz_imp.WishlistContentManagerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object WishlistContentManagerDefinition: Function2<Scope, ParametersHolder, BuzzProductRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzProductRepository = WishlistContentManagerImpl(scope.get(), scope.get(named("IO")))
}
