/*
 * Object that hands out the MoEngage component through a ComponentHolder, whose factory calls
 * MoengageComponent.create with the dependencies it is given.
 */
package com.dorririx.moengage_impl.moEngage.di

import di.ComponentHolder

object  MoengageComponentHolder {
    private val componentHolderDelegate =
        ComponentHolder<MoengageComponent, MoengageDependencies, MoengageComponent>(
            componentFactory = { dependencies -> MoengageComponent.create(dependencies) }
        )

    val component: MoengageComponent
        get() = componentHolderDelegate.component
    /**
     * Reads the same getter as component, under a second name.
     */
    val componentApi : MoengageComponent
        get() = component

    /**
     * Reads and writes go straight to the delegate's dependencyProvider, so this object keeps no
     * provider of its own.
     */
    var componentProvider: (() -> MoengageDependencies)?
        get() = componentHolderDelegate.dependencyProvider
        set(value) {
            componentHolderDelegate.dependencyProvider = value
        }
}
