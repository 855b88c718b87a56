/*
 * Plugs a caller-supplied factory into ComponentCreator as the componentFactory for
 * MoengageDependencies, used by MoengageInitializer.
 */
package com.dorririx.injector

import com.dorririx.moengage_impl.moEngage.di.MoengageDependencies
import di.ComponentCreator
import di.Provider

class MoengageCreatorImpl(block: (Provider<MoengageDependencies>) -> MoengageDependencies) :
    ComponentCreator<MoengageDependencies>() {
    override val componentFactory: (Provider<MoengageDependencies>) -> MoengageDependencies = block
}
