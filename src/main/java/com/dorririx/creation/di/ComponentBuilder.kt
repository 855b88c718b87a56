/*
 * Adapts a lambda into a ComponentCreator by returning it unchanged as componentFactory, so a
 * factory can be given inline.
 */
package com.dorririx.creation.di

import di.ComponentCreator
import di.Provider

class ComponentBuilder(private val block: (Provider<CreationDependencies>) -> CreationDependencies) :
    ComponentCreator<CreationDependencies>() {

    override val componentFactory: (Provider<CreationDependencies>) -> CreationDependencies
        get() = block

}
