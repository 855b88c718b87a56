package com.dorririx.loginImpl.di

import di.ComponentHolder

object LoginComponentHolder {
    /**
     * Creation goes through LoginComponent.getOrCreate, so the dependencies from the first call
     * fix the component for the whole process.
     */
    private val componentHolderDelegate = ComponentHolder<LoginApi, LoginFeatureDependencies, LoginComponent>(
        componentFactory = { dependencies -> LoginComponent.getOrCreate(dependencies) }
    )
    fun getComponent(): LoginApi {
        return getLoginComponent()
    }
    fun getLoginComponent(): LoginComponent = componentHolderDelegate.component
    var dependenciesProvider: (() -> LoginFeatureDependencies)?
        get() = componentHolderDelegate.dependencyProvider
        set(provider) {
            componentHolderDelegate.dependencyProvider = provider
        }

}
