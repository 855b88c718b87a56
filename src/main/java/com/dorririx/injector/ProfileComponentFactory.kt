/*
 * Wraps a caller-supplied lambda as the ComponentCreator factory for the profile feature's
 * dependencies.
 */
package com.dorririx.injector

import com.dorririx.profileImpl.di.ProfileDependencies
import di.ComponentCreator
import di.Provider

class ProfileComponentFactory(private val block: (Provider<ProfileDependencies>) -> ProfileDependencies) : ComponentCreator<ProfileDependencies>() {

    /**
     * Hands back the constructor block itself on each read.
     */
    override val componentFactory: (Provider<ProfileDependencies>) -> ProfileDependencies
        get() = block

}
