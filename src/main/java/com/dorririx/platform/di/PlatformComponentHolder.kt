package com.dorririx.platform.di

import injection.ComponentDelegate

object PlatformComponentHolder {

    // Builds the component lazily from whatever dependencies were supplied
    private val PlatformDelegate: ComponentDelegate<PlatformApi, PlatformComponent, LiveStoryListener> = ComponentDelegate { dependencies ->
        LiveStoryListener.create(dependencies)
    }

    /**
     * The app's dependencies provider; null until setDependencies has run. Each read gives the
     * current provider, so a later setDependencies call is seen.
     */
    var componentFlow: (() -> PlatformComponent)? = null
        private set

    fun setDependencies(component: () -> PlatformComponent) {
        componentFlow = component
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
}
