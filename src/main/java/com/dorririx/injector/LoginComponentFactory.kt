/*
 * Adapts a caller-supplied lambda into a ComponentCreator that produces the login feature's
 * dependencies.
 */
package com.dorririx.injector

import com.dorririx.loginImpl.di.LoginFeatureDependencies
import di.ComponentCreator
import di.Provider

class LoginComponentFactory(private val block: (Provider<LoginFeatureDependencies>) -> LoginFeatureDependencies) : ComponentCreator<LoginFeatureDependencies>() {

    /**
     * Returns the constructor block unchanged, so every read yields the same lambda instance.
     */
    override val componentFactory: (Provider<LoginFeatureDependencies>) -> LoginFeatureDependencies
        get() = block

}
