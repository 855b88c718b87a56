/*
 * Gives one process-wide access point to an AppComponent kept by a ComponentHolder delegate, which
 * builds it with AppComponent.create from its dependencies. All component accessors read the
 * delegate's component, while componentFactory and get() read or write the delegate's
 * HomeComponent provider.
 */
package com.dorririx.appComponent.activities.di

import di.ComponentHolder
import app.di.AppComponent
import app.di.HomeComponent

object HomeComponentHolder {

    private val componentHolderDelegate =
            ComponentHolder<AppComponent, HomeComponent, AppComponent> { dependencies ->
                AppComponent.create(dependencies)
            }

    val component: AppComponent
        /**
         * JvmName keeps this getter from clashing with getComponent() on the JVM.
         */
        @JvmName("componentValue") get() = componentInstance

    fun getComponent(): AppComponent = componentInstance

    val Instance: HomeComponentHolder
        get() = this

    fun get(): (() -> HomeComponent)? = componentFactory

    val componentInstance: AppComponent
        get() = componentHolderDelegate.component

    var componentFactory : (() -> HomeComponent)?
        get() = componentHolderDelegate.dependencyProvider
        set(provider) {
            componentHolderDelegate.dependencyProvider = provider
        }

}
