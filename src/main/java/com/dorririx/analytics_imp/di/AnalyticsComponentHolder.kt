/*
 * Exposes one analytics component to the whole app by forwarding to a ComponentHolder, whose
 * factory builds it through AnalyticsComponentImpl.get, which keeps the first instance it creates.
 */
package com.dorririx.analytics_imp.di

import component.ComponentProvider
import di.ComponentHolder

/**
 * Single instance to keep the analytics component across whole application
 */
object AnalyticsComponentHolder {

    private val componentHolderDelegate =
        ComponentHolder<ComponentProvider, AnalyticsComponent, AnalyticsComponentImpl>(
            componentFactory = { deps -> AnalyticsComponentImpl.get(deps) }
        )

    val analytics: ComponentProvider
        get() = analyticsComponent

    val analyticsComponent: AnalyticsComponentImpl
        get() = componentHolderDelegate.component

    /**
     * Nothing is stored here: reads and writes go to the delegate, which also serves the component
     * through analyticsComponent.
     */
    var dependenciesProvider: (() -> AnalyticsComponent)?
        get() = componentHolderDelegate.dependencyProvider
        set(provider) {
            componentHolderDelegate.dependencyProvider = provider
        }
}
