package com.dorririx.creation.di

import componentholder.BaseDependencyHolder
import componentholder.DependencyHolder

class ComponentBuilder(private val block: (DependencyHolder<CreationDependencies>) -> CreationDependencies) :
    BaseDependencyHolder<CreationDependencies>() {

    /**
     * Hands back the constructor's lambda unchanged; the base class decides when to call it.
     */
    override fun block(): (DependencyHolder<CreationDependencies>) -> CreationDependencies {
        return block
    }

}
