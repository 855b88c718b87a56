/*
 * Stateless singleton mapping a Provider to a new HomeDependenciesImpl for
 * HomeComponentCreatorImpl.
 */
package com.dorririx.injector

import app.di.HomeComponent
import di.Provider

object HomeComponentFactory : (Provider<HomeComponent>) -> HomeComponent {
    override fun invoke(deps: Provider<HomeComponent>): HomeComponent =
            HomeDependenciesImpl(deps)
}
