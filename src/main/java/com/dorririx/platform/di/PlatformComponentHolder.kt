package com.dorririx.platform.di

import injection.ComponentDelegate

object PlatformComponentHolder {

    // Builds the component lazily from whatever dependencies were supplied
    private val PlatformDelegate: ComponentDelegate<PlatformApi, PlatformComponent, LiveStoryListener> = ComponentDelegate { dependencies ->
        LiveStoryListener.create(dependencies)
    }

    fun setDependencies(component: () -> PlatformComponent) {
        PlatformDelegate.setDependencyProvider(component)
    }

    fun getComponent(): LiveStoryListener {
        return PlatformDelegate.component()
    }

    /**
     * Returns the same object as getComponent, seen only through its PlatformApi type.
     */
    fun getPlatform(): PlatformApi {
        return getComponent()
    }

    /**
     * Each read fetches the delegate's current provider, so a later setDependencies call is seen.
     */
    val componentFlow: () -> PlatformComponent
        get() = PlatformDelegate.dependencyProvider()
}
