/*
 * Stateless singleton mapping a Provider to a new MoengageDependenciesImpl for
 * MoengageCreatorImpl.
 */
package com.dorririx.injector

import com.dorririx.moengage_impl.moEngage.di.MoengageDependencies
import di.Provider

object MoengageDependenciesFactory : (Provider<MoengageDependencies>) -> MoengageDependencies {
    override fun invoke(deps: Provider<MoengageDependencies>): MoengageDependencies =
            MoengageDependenciesImpl(deps)
}
