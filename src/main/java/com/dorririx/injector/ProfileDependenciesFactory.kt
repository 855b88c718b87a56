/*
 * Each invocation wraps the supplied provider in ProfileDependenciesImpl through a fresh
 * ProfileComponentFactory.
 */
package com.dorririx.injector

import com.dorririx.profileImpl.di.ProfileDependencies

object ProfileDependenciesFactory : () -> ProfileDependencies {
    override fun invoke(): ProfileDependencies =
            ProfileComponentFactory { ProfileDependenciesImpl(it) }.create()
}
