/*
 * Each call wraps the supplied provider in LoginDependenciesImpl through a fresh
 * LoginComponentFactory.
 */
package com.dorririx.injector

import com.dorririx.loginImpl.di.LoginFeatureDependencies

object LoginDependenciesFactory : () -> LoginFeatureDependencies {
    override fun invoke(): LoginFeatureDependencies =
            LoginComponentFactory { LoginDependenciesImpl(it) }.create()
}
