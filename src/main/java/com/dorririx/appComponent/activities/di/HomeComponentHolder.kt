package com.dorririx.appComponent.activities.di

import di.ComponentHolder
import app.di.AppComponent
import home.ComponentDependencies
import app.di.HomeComponent

object HomeComponentHolder {

    private val componentHolderDelegate =
            ComponentHolder<ComponentDependencies, HomeComponent, AppComponent> { dependencies ->
                AppComponent.create(dependencies)
            }

    val component: ComponentDependencies
        get() = componentInstance

    val componentInstance: AppComponent
        get() = componentHolderDelegate.component

    var componentFactory : (() -> HomeComponent)?
        get() = componentHolderDelegate.dependencyProvider
        set(provider) {
            componentHolderDelegate.dependencyProvider = provider
        }

}
