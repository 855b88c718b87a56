/*
 * Builds MoengageDependencies on every call via MoengageCreatorImpl with
 * MoengageDependenciesFactory.
 */
package com.dorririx.injector

import com.dorririx.moengage_impl.moEngage.di.MoengageDependencies

object MoengageInitializer : () -> MoengageDependencies {

    override fun invoke(): MoengageDependencies {
        return MoengageCreatorImpl(MoengageDependenciesFactory).create()
    }
}
