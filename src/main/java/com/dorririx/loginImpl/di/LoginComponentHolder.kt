package com.dorririx.loginImpl.di

import di.ComponentHolder

object LoginComponentHolder {
    /**
     * Creation goes through LoginComponent.getOrCreate, so the dependencies from the first call
     * fix the component for the whole process.
     */
    private val componentHolderDelegate = ComponentHolder<LoginApi, LoginFeatureDependencies, LoginComponent>(
        createComponent = { dependencies -> LoginComponent.getOrCreate(dependencies) }
    )
    fun getComponent(): LoginApi {
        return getLoginComponent()
    }
    fun getLoginComponent(): LoginComponent = componentHolderDelegate.getComponent()
    fun getDependenciesProvider() = componentHolderDelegate.getDependencyProvider()
    fun setDependenciesProvider(provider: (() -> LoginFeatureDependencies)?) = componentHolderDelegate.setDependencyProvider(provider)

}
